package app.text

/**
 * String checks of the pay SDK.
 */
object StringUtils {
    /** True for null, empty, or only whitespace. */
    @JvmStatic
    fun isBlank(str: CharSequence?): Boolean = str == null || str.isBlank()
}
