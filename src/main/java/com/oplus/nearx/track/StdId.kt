/*
 * Holds the duid and ouid as nullable strings, with data-class equality and copy.
 */
package com.oplus.nearx.track

data class StdId(val duid: String?, val ouid: String?)
