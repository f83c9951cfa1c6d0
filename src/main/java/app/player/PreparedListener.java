/*
 * Starts playback once the player reports it is prepared, after logging and setting scaling mode 2
 * (scale to fit with cropping) so the video fills the surface.
 */
package app.player;

import android.media.MediaPlayer;

import logging.LogUtil;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final FileWallpaperPlayer wallpaperPlayer;
    /**
     * It is this held player, not the callback's mp argument, that gets scaled and started.
     */
    public final MediaPlayer mediaPlayer;

    // 构造函数，传入壁纸播放器实例和媒体播放器实例
    public PreparedListener(FileWallpaperPlayer fileWallpaperPlayer,
                            MediaPlayer player) {
        this.wallpaperPlayer = fileWallpaperPlayer;
        this.mediaPlayer = player;
    }

    // 当媒体播放器准备就绪时触发此方法
    @Override
    public final void onPrepared(MediaPlayer mp) {
        // 记录日志，表示媒体播放器准备就绪
        LogUtil.info(this.wallpaperPlayer.tag, "Player is prepared.");
        // 设置视频缩放模式为填充屏幕
        this.mediaPlayer.setVideoScalingMode(2);
        // 开始播放
        this.mediaPlayer.start();
    }
}
