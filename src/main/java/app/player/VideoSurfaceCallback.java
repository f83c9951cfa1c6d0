/*
 * Abstract surface callback base that only holds a playback listener for subclasses.
 */
package app.player;

import android.view.SurfaceHolder;

import com.aldetro.interactive.business.wallpaper.service.PlaybackErrorListener;

/**
 * Surface 回调基类，持有播放回调
 */
public abstract class VideoSurfaceCallback implements SurfaceHolder.Callback {
    public PlaybackErrorListener listener;
}
