package logapi

/**
 * Log sink of the web config use cases: debug and info lines.
 */
interface LoggerApi {
    fun d(tag: String, msg: String)

    fun i(tag: String, msg: String)
}
