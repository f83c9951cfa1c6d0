package data.dao;

import model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Event record operations filtered by event type and concrete Event class.
 */
public interface RecordDao {

    int countByType(int eventType, Class<? extends Event> type);

    List<Event> queryPage(long afterId, int eventType, int limit, Class<? extends Event> type);

    int insertAll(ArrayList<Event> list);

    int updateAll(List<? extends Event> list);

    int deleteByIds(List<Long> list, int status, int eventType, Class<? extends Event> type);

    List<Event> queryRange(long markerTime, int eventTypeMin, int eventTypeMax, int eventTypeMax2, Class<? extends Event> type);

    /** Same as queryPage: up to limit rows from startId on with the given cache status. */
    default List<Event> queryEvent(long startId, int limit, int eventCacheStatus, Class<? extends Event> type) {
        return queryPage(startId, limit, eventCacheStatus, type);
    }

    /** Sets the cache status of the rows with the given ids (deleteByIds changes the status, it removes nothing). */
    default int updateEventCacheStatus(List<Long> ids, int eventCacheStatus, int dataType, Class<? extends Event> type) {
        return deleteByIds(ids, eventCacheStatus, dataType, type);
    }

    default int updateUploadStatus(List<Long> ids, int eventCacheStatus, int dataType, Class<? extends Event> type) {
        return deleteByIds(ids, eventCacheStatus, dataType, type);
    }

    /** Deletes the given events (updateAll removes the rows of the list). */
    default int removeEvents(List<? extends Event> list) {
        return updateAll(list);
    }

}
