package com.oplus.nearx.track.internal.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.HandlerThread
import android.os.Message
import app.db.PersistentDataAdapter
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Gives SessionMessageHandler the session state it updates.
 */
internal interface SessionHolder {
    fun getSessionManager(): SessionManager
}

/** Told when the last started activity of the app stopped. */
interface SessionListener {
    fun onBackground()
}

/**
 * Counts the app's started activities (kept through PersistentDataAdapter so every process sees
 * the same count) and turns the first start and the last stop into session events.
 */
internal class SessionManager(private val application: Application) : SessionHolder,
    Application.ActivityLifecycleCallbacks {

    @Volatile
    var sessionCount: Int = 0

    val listeners = CopyOnWriteArrayList<SessionListener?>()

    private val dbAdapterLazy: PersistentDataAdapter by lazy {
        PersistentDataAdapter(application, application.packageName + ".Track.SessionProvider")
    }

    private val handler: SessionMessageHandler by lazy {
        val thread = HandlerThread("track_session").apply { start() }
        SessionMessageHandler(this, thread.looper)
    }

    fun getDbAdapter(): PersistentDataAdapter = dbAdapterLazy

    override fun getSessionManager(): SessionManager = this

    fun register() {
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun send(what: Int, activity: Activity) {
        handler.sendMessage(Message.obtain(handler, what, WeakReference(activity)))
    }

    override fun onActivityStarted(activity: Activity) = send(1100, activity)

    override fun onActivityStopped(activity: Activity) = send(1200, activity)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
