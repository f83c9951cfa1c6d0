package reflect

/**
 * Where the code keeps a string hidden it passes the hidden form through [e0]. The hidden forms in
 * this source are blank, and no decoding is done here: the text comes back as given, so a blank
 * class or property name stays blank and its lookup fails the ordinary way.
 */
object ObscuredStrings {
    @JvmStatic
    fun e0(hidden: String): String = hidden
}
