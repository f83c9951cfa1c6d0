package com.oplus.pay.opensdk.galvoza.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.oplus.pay.opensdk.galvoza.floatwindow.FloatingBallService
import galvoza.report.GalvoZaReporter
import jsbridge.JsApiFragment
import logging.Logger2
import org.json.JSONObject

/**
 * Runs the float ball of an opened link: checks the overlay permission, starts
 * FloatingBallService over the opened app, and when the user comes back answers the page's
 * callback with how long they stayed away and how much of the task time is left.
 */
object PayFloatBallManager {

    /** Outcome of a float ball step. */
    sealed class Result {
        data class Success<T>(val data: T) : Result()
        data class Failure(val message: String) : Result()
    }

    /** Receives the final outcome of one float ball run. */
    interface FloatBallCallback {
        fun onSuccess(result: JSONObject)
        fun onFailure(code: Int, message: String)
    }

    @Volatile
    private var callback: FloatBallCallback? = null

    @Volatile
    private var fragment: JsApiFragment? = null

    @Volatile
    private var remainingSeconds = 0

    /**
     * Checks that the ball can be shown and keeps [floatBallCallback] for the run. Fails with
     * "Do not have SYSTEM_ALERT_WINDOW permission" when the overlay permission is missing.
     */
    fun prepareFloatBall(
        activity: Activity,
        packageName: String,
        remainingTime: String,
        trackData: String?,
        floatBallCallback: FloatBallCallback
    ): Result {
        GalvoZaReporter.reportFloatBallPermissionCheck(activity.packageName, trackData)
        if (!Settings.canDrawOverlays(activity)) {
            return Result.Failure("Do not have SYSTEM_ALERT_WINDOW permission")
        }
        callback = floatBallCallback
        remainingSeconds = remainingTime.toIntOrNull() ?: 0
        return Result.Success(packageName)
    }

    /** The page that started the run; kept so the run belongs to it. */
    fun setFragment(fragment: JsApiFragment?) {
        this.fragment = fragment
    }

    /** Starts the ball over [packageName]; its return ends the run and answers the callback. */
    fun startFloatBallService(context: Context, packageName: String, remainingTime: String): Result {
        remainingSeconds = remainingTime.toIntOrNull() ?: remainingSeconds
        FloatingBallService.onReturned = { reason, duration ->
            val left = (remainingSeconds - duration).coerceAtLeast(0)
            val result = JSONObject()
                .put("duration", duration)
                .put("packageName", packageName)
                .put("timeLeft", left)
                .put("reason", reason)
            val pending = callback
            clearCallback()
            pending?.onSuccess(result)
        }
        return try {
            val intent = Intent(context, FloatingBallService::class.java)
                .putExtra(FloatingBallService.EXTRA_TARGET_PACKAGE, context.packageName)
            context.startService(intent)
            Result.Success(packageName)
        } catch (e: RuntimeException) {
            Logger2.error("PayFloatBallManager startFloatBallService failed: ${e.message}")
            Result.Failure(e.message ?: "start float ball service failed")
        }
    }

    /** Drops the run's callback and page, so no later return answers them. */
    fun clearCallback() {
        callback = null
        fragment = null
        FloatingBallService.onReturned = null
    }
}
