package video

/**
 * File types the pet can play: WebM clips through the video player and animated WebP images.
 */
object VideoPathUtils {
    @JvmField
    val supportedFormats = listOf("webm", "webp")
}
