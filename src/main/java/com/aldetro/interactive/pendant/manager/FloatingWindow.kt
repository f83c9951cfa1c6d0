/*
 * Base for views added through WindowManager as application overlays. show checks overlay
 * permission, creates the view once, places it at getOffset and adds it. updatePosition moves the
 * view, and hide removes it and clears view. layoutParams is built lazily on first access from
 * getWidth and getHeight, then reused for every add and update. Errors from adding, updating or
 * removing are logged instead of thrown.
 */
package com.aldetro.interactive.pendant.manager

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import platform.PlatformApiProvider2
import model.ErrorEvent

/**
 * Base for overlay windows. Subclasses supply the view, size and offset. view is non-null from a
 * successful show until hide removes it.
 */
abstract class FloatingWindow(
    protected val context: Context,
) {
    /**
     * 日志标签
     * */
    val tag = javaClass.kotlin.simpleName?.take(23).orEmpty()

    protected var view: View? = null

    /**
     * The flags make the overlay non-focusable, so key input stays with whatever is beneath. They
     * let it be laid out in screen coordinates without limits and report outside touches.
     * Start|top gravity makes x and y offsets from the top-left.
     */
    val layoutParams by lazy {
        WindowManager.LayoutParams(
            getWidth(),
            getHeight(),
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN),
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.START or Gravity.TOP
            windowAnimations = 0

            // 添加系统反射标记属性，禁用移动动画
            try {
                // Reads hidden fields by reflection. If a field is missing or inaccessible, the
                // Throwable is only logged and the window keeps the default move behavior.
                val layoutParamsClass = Class.forName("android.view.WindowManager\$LayoutParams")
                val privateFlagsField = layoutParamsClass.getField("privateFlags")
                val noMoveAnimationFlagField = layoutParamsClass.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION")

                val currentPrivateFlags = privateFlagsField.getInt(this)
                // getInt on a static field ignores the instance passed.
                val noMoveAnimationFlag = noMoveAnimationFlagField.getInt(this)
                privateFlagsField.setInt(this, currentPrivateFlags or noMoveAnimationFlag)
            } catch (e: Throwable) {
                WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, tag, "disableMoveAnimation failed: ${e.message}")
            }
        }
    }

    private val windowManager by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * 获取窗口偏移
     * */
    abstract fun getOffset(): Point

    abstract fun createView(): View

    abstract fun getWidth(): Int

    abstract fun getHeight(): Int

    open fun show() {
        // Without permission, show opens the system permission screen. NEW_TASK is needed when
        // context is not an Activity. It then reports an error and returns with view still null.
        if (!Settings.canDrawOverlays(context)) {
            Log.i(PlatformApiProvider2.tagPrefix + tag, "show no overlay permission")
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${context.packageName}")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

            GlobalConfigManager.applyDevelopConfig(ErrorEvent.SourceError.WindowManagerError)
            return
        }

        // A second show while a view exists does nothing; callers must reposition or rebind the
        // existing view themselves.
        if (view != null) return
        runCatching {
            view = createView()
            getOffset().let {
                layoutParams.x = it.x
                layoutParams.y = it.y
            }
            windowManager.addView(view, layoutParams)
        }.onFailure { e ->
            view = null
            val message =
                "Failed to show window: ${e.message ?: "Unknown error"}"
            WebInsetsHelper.logError(PlatformApiProvider2.tagPrefix, tag, message)
        }
    }

    open fun hide() {
        runCatching {
            view?.let { window ->
                view?.handler?.removeCallbacksAndMessages(null)
                windowManager.removeView(window)
                // Reached only if removeView did not throw; otherwise view stays set and later
                // show calls return early.
                view = null
            }
        }.onFailure { e ->
            val message =
                "Failed to hide window: ${e.message ?: "Unknown error"}"
            WebInsetsHelper.logError(PlatformApiProvider2.tagPrefix, tag, message)
        }

    }

    /**
     * layoutParams is updated even when view is null. The layout call then fails and is only
     * logged, and the next show overwrites x and y from getOffset anyway.
     */
    fun updatePosition(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y

        kotlin.runCatching {
            windowManager.updateViewLayout(view, layoutParams)
        }.onFailure { exception ->
            val message =
                "Failed to update layout: ${exception.message ?: "Unknown error"}"
            WebInsetsHelper.logError(PlatformApiProvider2.tagPrefix, tag, message)
        }
    }
}
