package json2

/**
 * Declaring the type argument on the superclass keeps it readable through reflection despite
 * erasure.
 */
internal class ObjectTypeToken : w5.a_2<Any>()
