/*
 * Keeps one shared callback slot for a pending shortcut pin request and builds the ShortcutInfo to
 * pin. ShortcutPinResultReceiver reads the slot and clears it when the pin-result broadcast
 * arrives. The slot holds one callback at a time, so setting a new one replaces any still waiting.
 * @Volatile makes a write from one thread visible to the receiver on another.
 */
package com.aldetro.interactive.main.util

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import com.aldetro.interactive.main.ui.ShortcutEnterActivity

/**
 * 持有 pin 快捷方式请求的回调，并构建 ShortcutInfo。
 *
 * 用于 [ShortcutPinResultReceiver]：系统 pin 请求结果回传后，执行回调。
 */
class ShortcutPinHolder {

    companion object ShortcutFactory {

        /** 由 [ShortcutPinResultReceiver] 取出并执行。 */
        @Volatile
        var pendingCallback: (() -> Unit)? = null

        /** 构建 ShortcutInfo：id + label + icon + 点击后打开 ShortcutEnterActivity。 */
        fun createShortcutInfo(
            context: Application,
            label: String,
            icon: Icon
        ): ShortcutInfo {
            // The same activity serves both as the intent's target class and as the shortcut's
            // associated activity component.
            val shortcutComponent =
                ComponentName(context, ShortcutEnterActivity::class.java)
            // NEW_TASK together with CLEAR_TOP means that tapping the shortcut clears any
            // activities above an existing ShortcutEnterActivity in its task, rather than stacking
            // on top of them.
            val intent = Intent(Intent.ACTION_MAIN).apply {
                setClass(context, ShortcutEnterActivity::class.java)
                setPackage(context.packageName)
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }
            // The id is a fixed string, so every ShortcutInfo built here shares one id and refers
            // to the same shortcut; the short and long labels are both set to label.
            return ShortcutInfo.Builder(context, "shortcut_id_com.zhuyan.screenpal_home")
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(icon)
                .setIntent(intent)
                .setActivity(shortcutComponent)
                .build()
        }
    }
}
