package ipc

/**
 * Bound services the pet side connects to.
 */
object ServiceRegistry {
    /**
     * One bind target: [action] picks the binder inside the service named by [packageName] and
     * [className]; [serviceName] is used in logs.
     */
    data class ServiceData(
        @JvmField val serviceName: String,
        @JvmField val action: String,
        @JvmField val packageName: String,
        @JvmField val className: String
    )
}
