package log

/** The short log calls, one object under both package names. */
typealias LogUtil = logging.LogUtil
