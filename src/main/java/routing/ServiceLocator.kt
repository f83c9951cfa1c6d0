/*
 * Finds an IProvider implementation for a requested type and caches it by that type. On a cache
 * miss, it scans the registry for service entries whose destination class can be assigned to the
 * type. For each entry it tries ARouter first, then a no-argument constructor followed by init.
 * The first instance obtained is cached and returned, and if none is obtained an
 * IllegalStateException is thrown.
 */
package routing

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import kotlin.reflect.KClass
import app.intent.UrlJumpHandler.Companion.logErrorWithThrowable
import app.intent.UrlJumpHandler.Companion.logMessage
import registry.ServiceRegistry

object ServiceLocator {

    private val instances = mutableMapOf<KClass<*>, IProvider>()

    fun getService(
        kClass: KClass<*>
    ): IProvider {
        val instance = instances[kClass]
        if (instance != null) {
            return instance
        }

        val javaClass = kClass.java

        ServiceRegistry.routes.filterValues {
            // Requesting an interface matches every destination class that implements it, and
            // entries with a null destination are skipped.
            it.kind == ServiceRegistry.KIND_SERVICE && it.destination?.let { c -> javaClass.isAssignableFrom(c) } == true
        }.forEach { (url, entry) ->
            logMessage("RouterServices", "Navigation ready, get by $url.")
            // Get instance from Router Core.
            var i = runCatching {
                ARouter.getInstance().build(url).navigation(null, null)
            }.onFailure {
                logErrorWithThrowable("RouterServices", "newInstanceByRoute", it)
            }.getOrNull() as IProvider?
            if (i == null) {
                logMessage("RouterServices", "Navigation failed, new instance by ${entry.destination}.")
                // The destination is non-null here, because the filter kept only entries whose
                // destination matched.
                val clazz = entry.destination!!
                i = runCatching {
                    (clazz.getConstructor().newInstance() as? IProvider)?.apply { init(GlobalConfigManager.getApplicationInstance()) }
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()
            }
            if (i != null) {
                // The instance is cached under the requested type, not the implementation class,
                // so later calls for that type skip the scan.
                instances[kClass] = i
                return i
            }
        }

        error("未找到${kClass}对应的实现，1，检查是否有依赖Service对应的module。2，是否存在编译缓存。3，特殊类型（比如DevelopService）使用ofSafe。")
    }
}
