/*
 * Fixed extension lists that separate video files from image files; the entries are lowercase with
 * no leading dot.
 */
package app.player;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MediaTypes {
    // 视频格式
    public static final List<String> videoExtensions = CollectionsKt.listOf(new String[]{"mp4", "webm"});
    // 图像格式
    public static final List<String> imageExtensions = CollectionsKt.listOf(new String[]{"jpg", "jpeg", "png", "webp"});
}
