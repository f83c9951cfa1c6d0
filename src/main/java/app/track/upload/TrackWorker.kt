package app.track.upload

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.internal.common.g_2
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.utils.f
import com.oplus.nearx.track.internal.utils.m_2

/**
 * Each Worker owns one HandlerThread named after appId, so its messages run one at a time in
 * order.
 */
class Worker(val appId: Long,uploader:com.oplus.nearx.track.internal.upload.b_2) {
    val mHandler: WorkerHandler

    class WorkerHandler(looper: Looper, val uploader: com.oplus.nearx.track.internal.upload.b_2) :
        Handler(looper) {

        private fun notifyUpdate(msg: Message, appId: Long) {
            // obj must be a String and arg2 the int paired with it.
            val str = msg.obj as String
            val i = msg.arg2
            m_2.a.a("Worker", "do delay notifyUpdate($str, $i)", null)
            com.oplus.nearx.track.internal.common.content.a_2.b.a(appId).j.e(i, str)
        }

        /**
         * arg1 carries the appId. The local arg2 ends up holding msg.what, so dispatch is on what,
         * and msg.arg2 is read directly where needed.
         */
        override fun handleMessage(msg: Message) {
            var appId: Long = 0
            var arg2: Int
            try {
                appId = msg.arg1.toLong()
                arg2 = msg.arg2
                m_2.a.a("Worker", "appId[" + appId + "] do upload messageId=[" + msg.what + "]", null)
                arg2 = msg.what
            } catch (e: RuntimeException) {
                f.h(m_2.a, "Worker", "Worker throw an unhandled exception", e, 8)
                return
            }
            // Runtime exceptions are logged and swallowed so the worker thread keeps serving later
            // messages.
            try {
                when (arg2) {
                    // obj must be a TrackBean. Any other type throws ClassCastException, which is
                    // caught below.
                    10 -> this.uploader.k(msg.obj as TrackBean)
                    100, 101, 110, 111 -> this.uploader.e(g_2.TIMING.b(), msg.arg2)
                    300, 301, 310, 311 -> this.uploader.e(g_2.HASH.b(), msg.arg2)
                    1281, 50351 -> notifyUpdate(msg, appId)
                    400 -> this.uploader.f()
                    else -> {
                        f.h(
                            m_2.a,
                            "Worker",
                            "Unexpected message received by TrackData worker: $msg",
                            null,
                            12
                        )
                    }
                }
            } catch (e2: RuntimeException) {
                f.h(m_2.a, "Worker", "Worker throw an unhandled exception", e2, 8)
            }
        }
    }

    init {
        val workerThread =
            HandlerThread("com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker.$appId", 5)
        workerThread.start()
        mHandler = WorkerHandler(workerThread.looper,uploader)
    }

    fun sendImmediately(msg: Message) {
        synchronized(mLock) {
            if (mHandler == null) {
                f.h(
                    m_2.a,
                    "Worker",
                    "Dead worker dropping a message: " + msg.what,
                    null,
                    12
                )
            } else if (msg.what == 10 || !mHandler!!.hasMessages(msg.what)) {
                m_2.a.a(
                    "Worker",
                    "appId=[" + appId + "] send immediately messageId=[" + msg.what + "]---current thread[" + Thread.currentThread() + "]",
                    null
                )
                mHandler!!.sendMessage(msg)
            }
        }
    }

    fun sendDelayed(msg: Message, delay: Long) {
        synchronized(mLock) {
            if (mHandler == null) {
                f.h(
                    m_2.a,
                    "Worker",
                    "Dead worker dropping a message: " + msg.what,
                    null,
                    12
                )
            } else if (!mHandler!!.hasMessages(msg.what)) {
                m_2.a.a(
                    "Worker",
                    "appId=[" + appId + "] delay " + delay + "ms send messageId=[" + msg.what + "]---current thread[" + Thread.currentThread() + "]",
                    null
                )
                mHandler!!.sendMessageDelayed(msg, delay)
            } else {
                f.h(
                    m_2.a,
                    "Worker",
                    "appId=[" + appId + "] mHandler has Messages what: " + msg.what,
                    null,
                    12
                )
            }
        }
    }

    /**
     * Guards check-then-send so two threads cannot both pass hasMessages and enqueue the same
     * what.
     */
    val mLock = Any()
}
