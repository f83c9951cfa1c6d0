/*
 * Handles the outcome of an event-rule fetch for the tracker owned by a RemoteConfigInitAction.
 * Success hands a cache refresh to EventCacheUpdateAction. An error queues a paged pass over
 * stored real-time events on the track executor: the pass marks each event's cache status, reports
 * the events' times and then messages the tracker's upload scheduler. Both methods only log and
 * queue work.
 */
package com.oplus.nearx.track

import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.Logger2
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import java.util.ArrayList

class EventRuleHandler(val owner: RemoteConfigInitAction) {

  /**
   * Logs tracker.appId under both labels, then runs EventCacheUpdateAction on the track executor.
   */
  fun onEventRuleSuccess() {
    Logger2.w(TrackUtils.logger, NearXTracker.TAG, "appId=[${owner.tracker.appId}], "
        + "eventAppId=[${owner.tracker.appId}] onEventRuleSuccess")
    TrackUtils.runOnExecutor(EventCacheUpdateAction(this@EventRuleHandler))
  }

  fun onEventRuleError(eventAppId: Long) {
    Logger2.w(TrackUtils.logger, NearXTracker.TAG, "appId=[${owner.tracker.appId}], "
        + "eventAppId=[$eventAppId] onEventRuleError")
    // Updates the cache status of real-time events in pages of 100, then notifies the uploader
    TrackUtils.runOnExecutor {
      val trackRecord = owner.tracker.trackRecord
      // The paging loop does database work, so on the main thread it only logs and skips both the
      // update and the scheduler message.
      val isMainThread = Looper.getMainLooper() == Looper.myLooper()
      val appId = trackRecord.appId
      if (!isMainThread) {
        val startTime = System.currentTimeMillis()
        var startId = 0L
        do {
          // Each query asks for at most 100 events from startId on; the first page starts at 0.
          val events = trackRecord.trackEventDao.queryEvent(startId, 100, 0, TrackEventRealTime::class.java)
          if (events == null || events.isEmpty()) {
            TrackUtils.logger.d("TrackRecord",
                "appId=$appId, updateEventCacheStatusWhenEventRuleError queryEvent return empty data", null)
            break
          }
          val eventType = TrackEventUtils.getUploadTypeOfClass(TrackEventRealTime::class.java)
          System.currentTimeMillis()
          val ids = ArrayList<Long>()
          for (event in events) {
            ids.add(event._id)
          }
          val dataType = DataType.BIZ.value()
          // Every id on the page gets cache status 1 for the BIZ data type; the logged updateSize
          // is the count the DAO returns, which can differ from the page size.
          val updateSize = trackRecord.trackEventDao.updateEventCacheStatus(ids, 1, dataType, TrackEventRealTime::class.java)
          TrackUtils.logger.d("TrackRecord",
              "appId=$appId, trackEventDao updateEventCacheStatusWhenEventRuleError event size=[${events.size}], really updateSize=[$updateSize]",
              null)
          trackRecord.reportEventTimes(eventType, events)
          // For example, a page ending at _id 250 makes the next query start at 251, and a page of
          // 37 events ends the loop because a short page is the last.
          startId = 1L + events.last()._id
        } while (events.size >= 100)
        // Also reached when the first query is empty: message 500, with the scheduler's id as
        // arg1, goes to that tracker's upload scheduler.
        val uploadManager = AppDataRegistry.getTracker(appId).getUploadManager() as TrackUploadManager
        val scheduler = uploadManager.scheduler
        val message = Message.obtain()
        message.what = 500
        message.arg1 = scheduler.id.toInt()
        scheduler.sendMessage(message)
        TrackUtils.logger.d("TrackRecord",
            "appId=$appId, updateEventCacheStatusWhenEventRuleError consume times=[${System.currentTimeMillis() - startTime}]",
            null)
      } else {
        TrackUtils.logger.d("TrackRecord",
            "appId=$appId, updateEventCacheStatusWhenEventRuleError should not run on main thread!", null)
      }
    }
  }
}
