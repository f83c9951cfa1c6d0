package app.provider

/**
 * Settings the mini app hands to the theme store decor SDK (ThemeSdkProvider.init): which app it is
 * (packageName, versionName), its credentials and a display label. PlatformApiProvider sends them
 * with every call it makes to the theme store.
 */
class ProviderConfig {
    enum class Env { RELEASE }

    var env: Env = Env.RELEASE
    var packageName: String = ""
    var appKey: String = ""
    var appSecret: String = ""
    var extra: String? = null
    var versionName: String = ""
    var debug: Boolean = false
    var listener: Any? = null
}
