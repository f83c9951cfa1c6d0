package app.player;

import android.media.MediaPlayer;

import com.aldetro.interactive.business.wallpaper.service.PlaybackErrorListener;

public final class InfoListener implements MediaPlayer.OnInfoListener {
    public final FileWallpaperPlayer wallpaperPlayer;

    public InfoListener(FileWallpaperPlayer fileWallpaperPlayer) {
        this.wallpaperPlayer = fileWallpaperPlayer;
    }

    /**
     * Always returns false, so no info event is reported as handled.
     */
    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        // 只处理视频开始渲染的消息
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            FileWallpaperPlayer player = this.wallpaperPlayer;
            // 更新正在播放的文件路径
            PlaybackErrorListener lastPlaybackListener = player.listener;
            if (lastPlaybackListener != null) {
                // Copies the path into the service's playingPath only once the first video frame renders;
                // skipped when no listener is set.
                lastPlaybackListener.getService().setPlayingPath(lastPlaybackListener.getPath());
            }
        }
        // 表示事件未处理
        return false;
    }
}
