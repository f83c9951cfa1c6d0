/*
 * Turns the store's reply to a should-jump plugin request into the result of a suspended
 * coroutine, and opens the store page when the reply allows it. ThemeSdkUtil.jumpToInstallApk
 * passes this callback to asyncPlugin and stays suspended until onSuccess or onFailed resumes the
 * shared continuation.
 */
package com.aldetro.interactive.themestore

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.download.RequestCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import org.json.JSONObject

class JumpToInstallApkCallback(
    private val continuation: CancellableContinuation<Result<Boolean>>,
    private val context: Context
) : RequestCallback {
    override fun onSuccess(reqId: String, bundle: Bundle?) {
        Log.i("ThemeSdkUtil", "jumpToInstallApk onSuccess $reqId $bundle")
        // Replies that arrive after the waiting coroutine was cancelled or already resumed are
        // dropped here.
        if (!continuation.isActive) {
            return
        }

        try {
            // The reply carries a JSON string under "result". A null bundle, a missing or
            // malformed string, or a missing can_jump or jump_uri key throws, and the outer catch
            // turns that into a failure.
            val map = JSONObject(bundle!!.getString("result") ?: "")
            val canJump = map.getInt("can_jump")
            val jump_uri = map.getString("jump_uri")
            // Only 1 (ONLINE_CAN_JUMP in ThemeSdkUtil) opens the page; for example, a reply with 0
            // yields the "can not jump" failure.
            if (canJump == 1) {
                try {
                    val uri = Uri.parse(jump_uri)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setPackage("com.heytap.themestore")
                    // NEW_TASK lets startActivity work from a non-activity context such as an
                    // Application. CLEAR_TOP reuses an existing instance of the target instead of
                    // stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    continuation.resume(Result.success(true))
                } catch (e: Throwable) {
                    Log.e("ThemeSdkUtil", "jumpToInstallApk failed:" + e.message)
                    continuation.resume(Result.failure(e))
                }
            } else {
                continuation.resume(Result.failure(Exception("can not jump")))
            }
        } catch (e: Throwable) {
            Log.e("ThemeSdkUtil", "jumpToInstallApk failed:" + e.message)
            continuation.resume(Result.failure(e))
        }
    }

    override fun onFailed(code: Int, reqId: String, msg: String?) {
        Log.e("ThemeSdkUtil", "jumpToInstallApk onFailed $reqId $code $msg")
        if (!continuation.isActive) {
            return
        }
        // A null msg produces an Exception whose message is null.
        continuation.resume(Result.failure(Exception(msg)))
    }
}
