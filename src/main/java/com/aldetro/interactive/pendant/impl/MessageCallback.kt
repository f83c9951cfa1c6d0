/*
 * Routes Handler messages to one target chosen by kind. Kind 0 hands every message to
 * WallpaperHelperImpl, kind 1 drives a NightTrigger, and any other kind drives a
 * PeriodicTimeTrigger.
 */
package com.aldetro.interactive.pendant.impl

import android.os.Handler
import android.os.Message
import app.trigger.NightTrigger
import app.trigger.PeriodicTimeTrigger

/**
 * 桌宠相关实现
 */
class MessageCallback(private val kind:Int, private val obj:Any) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean =
        when(kind) {
            0-> {
                WallpaperHelperImpl.handleWallpaperMessage(obj as WallpaperHelperImpl, msg)
            }
            1->{
                // Only what == 1 starts a time check, but the branch returns true for every
                // message; obj must match kind or the cast throws.
                if (msg.what == 1) {
                    (obj as NightTrigger).checkTime()
                }
                true
            }
            else->{
                if (msg.what == 1) {
                    (obj as PeriodicTimeTrigger).checkTime()
                }
                true
            }
        }
}
