package download2

/**
 * Network state as NetworkMonitor reads it; only DISCONNECTED stops tasks from starting.
 */
enum class NetworkStatus {
    WIFI,
    MOBILE,
    CONNECTED,
    DISCONNECTED,
    UNKNOWN
}
