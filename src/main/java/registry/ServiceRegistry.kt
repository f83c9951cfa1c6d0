/*
 * Maps route paths to RouteEntry objects that hold a kind code and a class name, and resolves the
 * class by name only when its destination is first read. The lazy delegate keeps that result, null
 * included, for later reads. Nineteen service entries come first, then four activity entries. The
 * map keeps that order when iterated.
 */
package registry

/**
 * Route table of the app's services: route path to the implementing class. routing.ServiceLocator
 * picks the entries of kind KIND_SERVICE whose class implements the asked-for interface.
 * Classes are named, not linked, so a module left out of the build only drops its entry.
 */
object ServiceRegistry {
    /**
     * Every entry in routes is built through activity or service, so its kind is always one of
     * these two codes.
     */
    const val KIND_ACTIVITY = 1
    const val KIND_SERVICE = 3

    class RouteEntry(val kind: Int, private val className: String) {
        /**
         * The implementing class, or null when it is not in this build.
         */
        val destination: Class<*>? by lazy {
            // Class.forName also runs the class's static initializers. A missing class throws
            // ClassNotFoundException, and a failed link or initializer throws a LinkageError, such
            // as NoClassDefFoundError or ExceptionInInitializerError. Both become null, and the
            // lazy delegate caches that null, so the lookup is not retried.
            try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                null
            } catch (e: LinkageError) {
                null
            }
        }
    }

    /**
     * Lookups match the whole path, not a prefix, so "/main/web" and "/main/web/detail" are
     * unrelated entries. A repeated key would replace the earlier value but stay in the earlier
     * position.
     */
    val routes: Map<String, RouteEntry> = linkedMapOf(
        "/build/service" to service("com.aldetro.interactive.build.BuildArgsServiceImpl"),
        "/http/service" to service("com.aldetro.interactive.http.HttpServiceImpl"),
        "/main/dialog" to service("com.aldetro.interactive.main.impl.DialogServiceImpl"),
        "/main/privacy" to service("com.aldetro.interactive.main.impl.PrivacyServiceImpl"),
        "/main/setting" to service("com.aldetro.interactive.main.impl.SettingServiceImpl"),
        "/main/web" to service("com.aldetro.interactive.main.impl.WebServiceImpl"),
        "/resource/service" to service("com.aldetro.interactive.resource.ResourceServiceImpl"),
        "/resource/rule" to service("com.aldetro.interactive.resource.RuleServiceImpl"),
        "/download/service" to service("com.aldetro.interactive.download.DownloadServiceImpl"),
        "/pendant/service" to service("com.aldetro.interactive.pendant.impl.PendantServiceImpl"),
        "/pendant/wallpaperHelper" to service("com.aldetro.interactive.pendant.impl.WallpaperHelperImpl"),
        "/wallpaper/service" to service("com.aldetro.interactive.business.wallpaper.impl.WallpaperServiceImpl"),
        "/galvoza/service" to service("com.aldetro.interactive.galvoza.impl.GalvoZaServiceImpl"),
        "/system/service" to service("com.aldetro.interactive.system.impl.SystemServiceImpl"),
        "/system/id" to service("com.aldetro.interactive.system.impl.IDServiceImpl"),
        "/themestore/service" to service("com.aldetro.interactive.themestore.ThemeStoreServiceImpl"),
        "/account/service" to service("com.aldetro.interactive.account.impl.AccountServiceImpl"),
        "/stat/service" to service("com.aldetro.interactive.stat.StatServiceImpl"),
        "/develop/service" to service("com.aldetro.interactive.develop.DevelopServiceImpl"),
        "/main/home" to activity("com.aldetro.interactive.main.ui.home.HomeActivity"),
        "/main/web/detail" to activity("com.aldetro.interactive.main.ui.web.CommonWebActivity"),
        "/main/setting/function" to activity("com.aldetro.interactive.main.ui.setting.FunctionSettingActivity"),
        "/main/setting/feedback" to activity("com.aldetro.interactive.main.ui.setting.FeedbackActivity"),
    )

    /**
     * Factory for entries of kind KIND_ACTIVITY.
     */
    private fun activity(className: String) = RouteEntry(KIND_ACTIVITY, className)

    /**
     * Factory for entries of kind KIND_SERVICE.
     */
    private fun service(className: String) = RouteEntry(KIND_SERVICE, className)
}
