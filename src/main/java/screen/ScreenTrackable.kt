package screen

/**
 * A screen (activity) that names itself for the session events instead of its class name.
 */
interface ScreenTrackable {
    fun getScreenName(): String

    fun getScreenProperties(): ScreenProperties?
}
