/*
 * Subclasses GenericType with Any as its type argument and adds no members.
 */
package app.trace2

import types.GenericType

class TraceErrorHolder : GenericType<Any>()
