package model

/**
 * A balance counter row: for one event time, how many events were created and how many uploaded.
 * [sequenceId] is 0/null while the row still counts and a UUID once a balance upload claimed it.
 */
interface CompletenessData {
    var _id: Long
    var eventTime: Long
    var createNum: Long
    var uploadNum: Long
    var sequenceId: String?
}
