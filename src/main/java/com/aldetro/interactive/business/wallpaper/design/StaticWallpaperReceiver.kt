/*
 * A broadcast receiver for static wallpaper whose only handler throws, so no broadcast completes
 * normally.
 */
package com.aldetro.interactive.business.wallpaper.design

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 静态壁纸的广播接收器，收到广播时直接抛出异常
 */
class StaticWallpaperReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) { throw NullPointerException() }
}
