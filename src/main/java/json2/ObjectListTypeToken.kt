package json2

/**
 * Declaring the list type on the superclass keeps it readable through reflection despite erasure.
 */
internal class ObjectListTypeToken : w5.a_2<List<Any?>>()
