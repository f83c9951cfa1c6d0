/*
 * Implements RecordDao by forwarding every operation to a content provider through
 * ContentResolver.call on TrackEventProviderUri.uri. Each method packs appId and its arguments
 * into a Bundle, names the remote method by a string, and reads the reply bundle. The net and
 * upload type ints come from the event class through TrackEventUtils, and events travel as JSON
 * strings. Exceptions are logged under TAG; both an exception and a null reply make a method
 * return null or 0 instead of throwing.
 */
package data.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import model.Event
import track.provider.TrackEventProviderUri
import extensions.getIntSafely
import extensions.getStringArrayListSafely

private const val TAG = "TrackEventDaoProviderImpl"

/**
 * appId is put into every request bundle the class sends.
 */
internal class EventProviderImpl(

    val context: Context,

    val appId: Long

) : RecordDao {

    /**
     * Asks the provider's queryEvent for up to limit rows from startIndex, filtered by dataType,
     * cache status and the net and upload types derived from clazz.
     */
    override fun queryRange(

        startIndex: Long,

        limit: Int,

        dataType: Int,

        eventCacheStatus: Int,

        clazz: Class<out Event>

    ): List<Event>? {

        // The returns inside this block leave queryRange directly because runCatching is inline,
        // so only a thrown exception or a null reply reaches the logging and the final return
        // null.
        runCatching {

            context.contentResolver.call(TrackEventProviderUri.uri,

                "queryEvent",

                null,

                Bundle().apply {

                    putLong("appId", appId)

                    putLong("startIndex", startIndex)

                    putInt("limit", limit)

                    putInt("dataType", dataType)

                    putInt("eventNetType", TrackEventUtils.getNetTypeOfClass(clazz))

                    putInt("uploadType", TrackEventUtils.getUploadTypeOfClass(clazz))

                    putInt("eventCacheStatus", eventCacheStatus)

                }

            )?.apply {

                val data = getStringArrayListSafely("queryData", this)

                // A missing or empty queryData list gives null, not an empty list.
                if (data.isNullOrEmpty()) {

                    return null
                }

                return ArrayList<Event>().also { list ->

                    data.forEach {

                        // Strings that parseTrackEvent cannot turn into an event are dropped, so
                        // three rows with one unparsable give a list of two, and all unparsable
                        // give an empty list.
                        TrackEventUtils.parseTrackEvent(it)

                            ?.apply { list.add(this) }

                    }

                }

            }

        }.exceptionOrNull()?.apply {

            TrackUtils.logger.log(

                TAG,

                "queryEvent: error=$this",

                null
            )
        }

        return null
    }

    override fun queryPage(

        startIndex: Long,

        limit: Int,

        eventCacheStatus: Int,

        clazz: Class<out Event>

    ): List<Event>? {

        // Same query as queryRange with dataType fixed at -1.
        return queryRange(

            startIndex = startIndex,

            limit = limit,

            dataType = -1,

            eventCacheStatus = eventCacheStatus,

            clazz = clazz

        )

    }

    /**
     * Sends the ids to the provider's updateEventCacheStatus method with eventCacheStatus,
     * dataType and the class-derived types, and returns the count the provider reports.
     */
    override fun deleteByIds(

        ids: List<Long>,

        eventCacheStatus: Int,

        dataType: Int,

        clazz: Class<out Event>

    ): Int {

        runCatching {

            context.contentResolver.call(TrackEventProviderUri.uri,

                "updateEventCacheStatus",

                null,

                Bundle().apply {

                    putLong("appId", appId)

                    // Bundle stores a primitive long array, so the boxed list is converted first.
                    putLongArray("idList", ids.toLongArray())

                    putInt("dataType", dataType)

                    putInt("eventCacheStatus", eventCacheStatus)

                    putInt("eventNetType", TrackEventUtils.getNetTypeOfClass(clazz))

                    putInt("uploadType", TrackEventUtils.getUploadTypeOfClass(clazz))
                }
            )?.apply {

                return getIntSafely("count", 0, this)
            }

        }.exceptionOrNull()?.apply {

            TrackUtils.logger.log(

                TAG,

                "updateEventCacheStatus: error=$this",

                null
            )
        }

        return 0
    }

    /**
     * Counts the stored events of dataType for clazz's net and upload types through
     * queryEventCount.
     */
    override fun countByType(dataType: Int, clazz: Class<out Event>): Int {

        runCatching {

            context.contentResolver.call(TrackEventProviderUri.uri,

                "queryEventCount",

                null,

                Bundle().apply {

                    putLong("appId", appId)

                    putInt("dataType", dataType)

                    putInt("eventNetType", TrackEventUtils.getNetTypeOfClass(clazz))

                    putInt("uploadType", TrackEventUtils.getUploadTypeOfClass(clazz))

                })?.apply {

                return getIntSafely("count", 0, this)

            }

        }.exceptionOrNull()?.apply {

            TrackUtils.logger.log(

                TAG,

                "queryEventCount: error=$this",

                null
            )

        }

        return 0
    }

    /**
     * Every event is serialized before the call, so if eventToJson throws for one event, the
     * exception is logged, nothing is sent and 0 is returned.
     */
    override fun insertAll(list: ArrayList<Event>): Int {

        runCatching {

            val strList = ArrayList<String>()

            list.forEach { event ->

                strList.add(TrackEventUtils.eventToJson(event).toString())

            }

            context.contentResolver.call(TrackEventProviderUri.uri,

                "insertEvent",

                null,

                Bundle().apply {

                    putLong("appId", appId)

                    putStringArrayList("eventList", strList)

                })?.apply {

                return getIntSafely("count", 0, this)

            }

        }.exceptionOrNull()?.apply {

            TrackUtils.logger.log(

                TAG,

                "insertEvent: error=$this",

                null
            )
        }

        return 0
    }

    /**
     * Sends the events as JSON strings to the provider's removeEvent method and returns the
     * provider's count, with the same serialization and failure handling as insertAll.
     */
    override fun updateAll(data: List<Event>): Int {

        runCatching {

            val strList = ArrayList<String>()

            data.forEach { event ->

                strList.add(TrackEventUtils.eventToJson(event).toString())

            }

            context.contentResolver.call(TrackEventProviderUri.uri,

                "removeEvent",

                null,

                Bundle().apply {

                    putLong("appId", appId)

                    putStringArrayList("eventList", strList)

                })?.apply {

                return getIntSafely("count", 0, this)

            }

        }.exceptionOrNull()?.apply {

            TrackUtils.logger.log(

                TAG,

                "removeEvent: error=$this",

                null
            )

        }

        return 0
    }


}
