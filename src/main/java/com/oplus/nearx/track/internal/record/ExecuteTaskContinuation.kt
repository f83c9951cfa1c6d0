package com.oplus.nearx.track.internal.record

import java.util.concurrent.ThreadFactory

/**
 * Makes the record (kind 0) or upload (any other kind) thread of a recorder, named after its app
 * id.
 */
class ExecuteTaskContinuation(private val kind: Int, private val recorder: TrackEventRecorder) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val name = if (kind == 0) "track_record_${recorder.appId}" else "track_upload_${recorder.appId}"
        return Thread(runnable, name)
    }
}
