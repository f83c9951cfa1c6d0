package com.oplus.pay.opensdk.galvoza.floatwindow

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import logging.Logger2
import java.lang.ref.SoftReference

/**
 * Float ball shown over the app the task wall opened: tapping it brings the task wall app back
 * to the front. While it runs, FloatingBallLifecycleCallbacks watch the app's activities, and the
 * first return to the activity that opened the target ends the float ball and reports how long
 * the user stayed away to [onReturned].
 */
class FloatingBallService : Service() {
    /** Set by a tap on the ball, so the return is told apart from a back key. */
    var isReturningFromClick = false

    /** The app's activity on top, kept softly. */
    var topActivityRef: SoftReference<Activity>? = null

    /** The package whose activity must come back to end the float ball. */
    var targetPackageName: String? = null

    /** Hash of the activity that must come back; null or empty accepts any of the package. */
    var lastActivityHash: String? = null

    private var ballView: TextView? = null
    private var callbacks: FloatingBallLifecycleCallbacks? = null
    private var startTime = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        targetPackageName = intent?.getStringExtra(EXTRA_TARGET_PACKAGE) ?: packageName
        lastActivityHash = intent?.getStringExtra(EXTRA_ACTIVITY_HASH)
        startTime = System.currentTimeMillis()
        if (callbacks == null) {
            callbacks = FloatingBallLifecycleCallbacks(this).also {
                (application as Application).registerActivityLifecycleCallbacks(it)
            }
        }
        showBall()
        return START_NOT_STICKY
    }

    private fun showBall() {
        if (ballView != null) return
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val view = TextView(this).apply {
            text = "\u2190"
            textSize = 20f
            gravity = Gravity.CENTER
            setOnClickListener {
                isReturningFromClick = true
                val launch = packageManager.getLaunchIntentForPackage(targetPackageName ?: packageName)
                launch?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                if (launch != null) startActivity(launch)
            }
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
        try {
            windowManager.addView(view, params)
            ballView = view
        } catch (e: RuntimeException) {
            Logger2.error("FloatingBallService cannot show the float ball: ${e.message}")
        }
    }

    /** The user is back in the task wall app: report and stop. */
    fun onReturnedToApp(reason: String) {
        val duration = (System.currentTimeMillis() - startTime) / 1000
        Logger2.info("FloatingBallService returned to app, reason=$reason, duration=${duration}s")
        onReturned?.invoke(reason, duration)
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        callbacks?.let { (application as Application).unregisterActivityLifecycleCallbacks(it) }
        callbacks = null
        ballView?.let {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it)
        }
        ballView = null
    }

    companion object {
        const val EXTRA_TARGET_PACKAGE = "target_package"
        const val EXTRA_ACTIVITY_HASH = "activity_hash"

        /** Told of each return: the reason and the seconds since the ball was shown. */
        @JvmStatic
        @Volatile
        var onReturned: ((String, Long) -> Unit)? = null
    }
}
