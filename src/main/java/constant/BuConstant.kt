package constant

/**
 * Constants of the pay SDK's business unit in market download requests.
 */
object BuConstant {
    /** Ad channel of direct-install downloads started from the task wall; none is set. */
    const val AD_CHANNEL = ""
}
