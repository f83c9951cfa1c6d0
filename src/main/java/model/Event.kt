package model

/**
 * A stored track event as the event tables hold it: row id, the event JSON, its time, the network
 * and upload channel it goes out on, how its data is encrypted, its data type (BIZ or TECH) and
 * whether the event rule for it was already applied (eventCacheStatus 1) or not (0).
 */
interface Event {
    var _id: Long
    var data: String
    var eventTime: Long
    val netType: Int
    val isRealTime: Boolean
    val uploadType: Int
    val encryptType: Int
    val dataType: Int
    val eventCacheStatus: Int
}
