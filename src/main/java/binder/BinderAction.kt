package binder

/**
 * Bind actions of AIDeskPendantService; each one selects which AIDL binder the service returns.
 */
enum class BinderAction(val action: String) {
    Wallpaper("com.aldetro.interactive.pendant.action.BIND_WALLPAPER"),
    PendantView("com.aldetro.interactive.pendant.action.BIND_PENDANT_VIEW")
}
