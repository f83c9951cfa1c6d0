/*
 * Runs track uploads, flushes and config-update notices on a background thread that each Worker
 * starts for itself. Callers post Messages through sendImmediately or sendDelayed. Under a shared
 * lock, these skip a message whose what code is already queued. WorkerHandler then runs on that
 * thread and hands each message to the upload manager by its what code. Runtime exceptions are
 * logged so that one bad message does not stop later ones.
 */
package app.track.upload

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.TrackUtils

class Worker(val appId: Long,uploader:TrackUploadManager) {
    val mHandler: WorkerHandler

    class WorkerHandler(looper: Looper, val uploader: TrackUploadManager) :
        Handler(looper) {

        /**
         * Takes the payload from msg.obj as a String and the int from msg.arg2. It passes them in
         * the order (arg2, str) to the remote config manager of the tracker registered for appId.
         */
        private fun notifyUpdate(msg: Message, appId: Long) {
            val str = msg.obj as String
            val i = msg.arg2
            TrackUtils.logger.a("Worker", "do delay notifyUpdate($str, $i)", null)
            AppDataRegistry.getTracker(appId).remoteConfigManager.notifyConfigUpdate(i, str)
        }

        override fun handleMessage(msg: Message) {
            // appId is read from msg.arg1, not from the enclosing Worker, so senders must put the
            // app id there. The Int is widened to Long.
            var appId: Long = 0
            var arg2: Int
            try {
                appId = msg.arg1.toLong()
                arg2 = msg.arg2
                TrackUtils.logger.a("Worker", "appId[" + appId + "] do upload messageId=[" + msg.what + "]", null)
                // The dispatch key becomes msg.what, while the upload calls below still get
                // msg.arg2 as a separate argument.
                arg2 = msg.what
            } catch (e: RuntimeException) {
                TrackUtils.logger.e("Worker", "Worker throw an unhandled exception", e)
                return
            }
            try {
                when (arg2) {
                    // Code 10 must carry a TrackBean in obj; any other type throws
                    // ClassCastException, which the catch below logs.
                    10 -> this.uploader.flushWithTrackBean(msg.obj as TrackBean)
                    // The four timing codes share one call, and the hash codes below share
                    // another; each pair differs only in UploadType, and arg2 is passed unchanged.
                    100, 101, 110, 111 -> this.uploader.upload(UploadType.TIMING.value, msg.arg2)
                    300, 301, 310, 311 -> this.uploader.upload(UploadType.HASH.value, msg.arg2)
                    1281, 50351 -> notifyUpdate(msg, appId)
                    400 -> this.uploader.flush()
                    else -> {
                        TrackUtils.logger.e("Worker", "Unexpected message received by TrackData worker: $msg", null)
                    }
                }
            } catch (e2: RuntimeException) {
                TrackUtils.logger.e("Worker", "Worker throw an unhandled exception", e2)
            }
        }
    }

    init {
        val workerThread =
            HandlerThread("com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker.$appId", 5)
        // start() must run before looper is read, since an unstarted HandlerThread returns a null
        // looper and the Handler could not be built.
        workerThread.start()
        mHandler = WorkerHandler(workerThread.looper,uploader)
    }

    fun sendImmediately(msg: Message) {
        synchronized(mLock) {
            if (mHandler == null) {
                TrackUtils.logger.e("Worker", "Dead worker dropping a message: " + msg.what, null)
            } else if (msg.what == 10 || !mHandler!!.hasMessages(msg.what)) {
                TrackUtils.logger.a(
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
                TrackUtils.logger.e("Worker", "Dead worker dropping a message: " + msg.what, null)
            } else if (!mHandler!!.hasMessages(msg.what)) {
                TrackUtils.logger.a(
                    "Worker",
                    "appId=[" + appId + "] delay " + delay + "ms send messageId=[" + msg.what + "]---current thread[" + Thread.currentThread() + "]",
                    null
                )
                mHandler!!.sendMessageDelayed(msg, delay)
            } else {
                TrackUtils.logger.e("Worker", "appId=[" + appId + "] mHandler has Messages what: " + msg.what, null)
            }
        }
    }

    /**
     * Holding this lock across both the hasMessages check and the send keeps two threads from both
     * seeing no pending message and enqueuing duplicates.
     */
    val mLock = Any()
}
