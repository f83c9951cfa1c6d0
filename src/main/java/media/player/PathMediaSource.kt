package media.player

/**
 * 路径媒体资源，用于封装指向某个媒体文件的路径
 * 该类不直接持有媒体资源（类似文件持有者），而是封装一个指向该资源的路径（类似文件绝对路径）。
 */
class PathMediaSource(val path: String) : MediaSource
