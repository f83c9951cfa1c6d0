package media

/**
 * How a pet clip is played: [rendererMode] is ExoPlayer's extension renderer mode, [surfaceType]
 * picks the view the video is drawn on (1 = TextureView, other = SurfaceView) and
 * [videoScalingMode] is ExoPlayer's C.VIDEO_SCALING_MODE_* value.
 */
data class VideoPlayerConfig(
    val rendererMode: Int,
    val surfaceType: Int,
    val videoScalingMode: Int
)
