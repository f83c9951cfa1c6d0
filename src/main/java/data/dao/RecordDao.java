package data.dao;

import event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Event record operations filtered by event type and concrete Event class.
 */
public interface RecordDao {

    int countByType(int eventType, Class<? extends Event> type);

    List<Event> queryPage(long afterId, int eventType, int limit, Class<? extends Event> type);

    int insertAll(ArrayList list);

    int updateAll(List<? extends Event> list);

    int deleteByIds(List<Long> list, int status, int eventType, Class<? extends Event> type);

    List<Event> queryRange(long markerTime, int eventTypeMin, int eventTypeMax, int eventTypeMax2, Class<? extends Event> type);

}
