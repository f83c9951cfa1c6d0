package serialize

/**
 * Turns a value into its text form and back.
 */
interface Serializer {
    fun decodeWithoutAutoDecode(json: String?): Any?

    fun encodeData(data: Any?): String?
}
