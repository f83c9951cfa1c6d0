/*
 * Tracks foreground and background transitions with a counter that is loaded from and saved to the
 * session manager's database adapter on every message. Message 1200 records the time and screen
 * key in SessionIdHelper and decrements the counter; at zero it stores the session id in
 * preferences and calls onBackground on each listener. Message 1100 increments the counter; at
 * one, after at least the session timeout, it starts a new session id and tracks an app-exit
 * event, then an app-start event. The two messages share state only through SessionIdHelper and
 * the preference store.
 */
package com.oplus.nearx.track.internal.common

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.storage.PreferenceStoreProvider

import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.utils.TrackJsonUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import org.json.JSONObject
import screen.ScreenTrackable
import session.SessionIdHelper
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.math.abs

internal class SessionMessageHandler(private val host: SessionHolder, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        // obj must hold a WeakReference to an Activity; once the activity is collected, the
        // message is dropped with a warning.
        val activity = (msg.obj as WeakReference<Activity>).get()
        if (activity == null) {
            TrackUtils.logger.warn(
                "Handler",
                "Activity is null, message not handled: ${msg.what}"
            )
            return
        }

        when (msg.what) {
            1200 -> {
                val sessionManager = host.getSessionManager()
                val time = System.currentTimeMillis()
                // The screen name from ScreenTrackable is preferred over the class name; message
                // 1100 later reports this key as the previous screen.
                val key = if (activity is ScreenTrackable) {
                    activity.getScreenName()
                } else {
                    activity.javaClass.name
                }
                // This timestamp is what message 1100 measures the session timeout against.
                SessionIdHelper.cachedTime = time
                SessionIdHelper.cachedKey = key

                // Reloading the persisted value on each message keeps the counter consistent with
                // the database rather than only in memory.
                sessionManager.sessionCount = sessionManager.getDbAdapter().loadValue()
                // The counter never goes below zero, so an unmatched 1200 message leaves it at 0
                // instead of -1.
                sessionManager.sessionCount = if (sessionManager.sessionCount > 0) sessionManager.sessionCount - 1 else 0
                sessionManager.getDbAdapter().saveValue(sessionManager.sessionCount)
                if (sessionManager.sessionCount == 0) {
                    // Reuses the current session id, or creates and keeps one if none exists, so
                    // message 1100 can report it in the app-exit event.
                    PreferenceStoreProvider.getStore().putString("\$backgroundSessionId",SessionIdHelper.sessionId?:UUID.randomUUID().toString().also { SessionIdHelper.sessionId = it })
                    TrackUtils.logger.info(
                            "AppExitReasonHelper",
                            "recordSessionIDAndTime " + String((SessionIdHelper.sessionId?:UUID.randomUUID().toString().also { SessionIdHelper.sessionId = it }).toByteArray(Charsets.UTF_8), Charsets.UTF_8)
                    )
                    // 说明从前台到后台,需要上传一下数据库中的数据
                    TrackUtils.logger.debug("GotoBackground", "In background, upload all data", null)
                    for (listener in sessionManager.listeners) {
                        listener?.onBackground()
                    }
                }
            }
            1100 -> {
                val sessionManager = host.getSessionManager()
                sessionManager.sessionCount = sessionManager.getDbAdapter().loadValue()
                sessionManager.getDbAdapter().saveValue(++sessionManager.sessionCount)
                // The event fires only on the move from 0 to 1. For example, with a timeout of
                // 30000 ms, returning 45000 ms after the last 1200 message starts a new session,
                // but returning after 10000 ms does not; abs also counts a backward clock change
                // as elapsed time.
                if ((sessionManager.sessionCount == 1)
                        && (abs(System.currentTimeMillis() - SessionIdHelper.cachedTime) >= ContentConfig.sessionTimeout)
                ) {
                    // 大于session时间，说明这是后台回到前台了, 触发启动埋点逻辑
                    TrackUtils.logger.debug("SessionIdHelper", "updateSessionId", null)
                    // The new id is set before the stored id is read, so the exit event still
                    // carries the id of the previous session.
                    SessionIdHelper.sessionId = UUID.randomUUID().toString()

                    // 通过缓存中找到退出前的sessionId，然后拼接成事件埋出
                    val emptyText = PreferenceStoreProvider.getStore().getString("\$backgroundSessionId", "")
                    SessionIdHelper.emptyText = emptyText
                    if (!emptyText.isNullOrEmpty()) {
                        NearXTracker.get()?.let {
                            TrackUtils.logger.debug("ClientVisitHelper", "client exit, create a track event", null)
                            val onceProps = JSONObject()
                            TrackUtils.logger.info(
                                    "AppExitReasonHelper",
                                    "getExitSessionID spRecord ${SessionIdHelper.emptyText} "
                            )
                            onceProps.put("\$backgroundSessionId", SessionIdHelper.emptyText)
                            it.trackEvent("\$preset_event", "\$app_exit", onceProps)
                        }
                    }

                    // client start
                    NearXTracker.get()?.let {

                        val currentScreen = if (activity is ScreenTrackable) {
                            activity.getScreenName()
                        } else {
                            activity.javaClass.name
                        }

                        // Activities that are not ScreenTrackable pass null properties, so only
                        // the two screen fields describe the start event.
                        val screenProperties = if (activity is ScreenTrackable) {
                            activity.getScreenProperties()
                        } else {
                            null
                        }
                        TrackUtils.logger.debug("ClientVisitHelper", "client start, start a track event, currentScreen=[$currentScreen]", null)
                        val props = JSONObject()
                        props.put("\$previousScreen", SessionIdHelper.cachedKey)
                        props.put("\$currentScreen", currentScreen)
                        TrackJsonUtils.putAnnotatedFields(screenProperties, props)
                        it.trackEvent("\$preset_event", "\$app_start", props)

                    }
                }
            }
        }
    }

}
