package app.crash

import java.security.MessageDigest

/** The MD5 digest and hex digits the crash cache keys its stack traces with. */
object Md5Helper {
    /** Used only on the crash reporter's single executor thread. */
    @JvmField
    val DIGEST: MessageDigest = MessageDigest.getInstance("MD5")

    @JvmField
    val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
}
