/*
 * Turns a MediaPlayer error into a readable message, logs it under the player's tag and passes the
 * raw codes and the message on to the player's listener. The what code picks the error type and
 * the extra code picks the detail.
 */
package app.player;

import android.media.MediaPlayer;

import com.aldetro.interactive.account.repo.WebInsetsHelper;
import com.aldetro.interactive.business.wallpaper.service.PlaybackErrorListener;

import logging.LogUtil;

/**
 * 错误监听器 - 处理各种媒体播放错误情况
 */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final FileWallpaperPlayer wallpaperPlayer;

    public ErrorListener(FileWallpaperPlayer fileWallpaperPlayer) {
        this.wallpaperPlayer = fileWallpaperPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        FileWallpaperPlayer player = this.wallpaperPlayer;

        // 错误类型描述映射
        String errorType;
        // what=100 (MEDIA_ERROR_SERVER_DIED) and what=1 (MEDIA_ERROR_UNKNOWN) get fixed text; any
        // other code, such as 5, is handed to WebInsetsHelper.prefixed with a label.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorType = "媒体服务崩溃";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errorType = "未知错误";
                break;
            default:
                errorType = WebInsetsHelper.prefixed(what, "错误类型: ");
                break;
        }

        // 额外信息描述映射
        String errorLevel;
        // extra holds the lower-level cause, such as MEDIA_ERROR_IO; unmapped values fall back to
        // WebInsetsHelper.prefixed in the same way.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                errorLevel = "IO 错误(文件不存在/无权限)";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorLevel = "格式错误(文件损坏/编码不支持)";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorLevel = "不支持的格式";
                break;
            case MediaPlayer.MEDIA_ERROR_SYSTEM:
                errorLevel = "系统底层错误(可能是解码器问题)";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorLevel = "操作超时";
                break;
            default:
                errorLevel = WebInsetsHelper.prefixed(extra, "额外信息: ");
                break;
        }

        // 完整错误消息
        String errorMessage = "MediaPlayer 播放失败 - " + errorType + ", " + errorLevel;

        LogUtil.error(player.tag, errorMessage, new Object[0]);

        // 通知错误监听器
        PlaybackErrorListener listenerCallback = player.listener;
        // With no listener set, the error is only logged.
        if (listenerCallback != null) {
            listenerCallback.onError(what, extra, errorMessage);
        }

        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener.
        return true;
    }
}
