/*
 * Logs a completion message under the owning player's tag when MediaPlayer finishes playback; it
 * does not restart or release the player.
 */
package app.player;

import android.media.MediaPlayer;

import logging.LogUtil;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final FileWallpaperPlayer wallpaperPlayer;

    public CompletionListener(FileWallpaperPlayer fileWallpaperPlayer) {
        this.wallpaperPlayer = fileWallpaperPlayer;
    }

    // 播放完成时触发
    @Override
    public final void onCompletion(MediaPlayer mp) {
        // 记录播放完成信息
        LogUtil.info(this.wallpaperPlayer.tag, "Play completed.");
    }
}
