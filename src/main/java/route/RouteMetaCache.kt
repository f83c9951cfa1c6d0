package route

import com.alibaba.android.arouter.facade.model.RouteMeta

/**
 * ARouter's table of loaded routes (Warehouse.routes, path to route meta), which navigation reads
 * first. The field is package-private in ARouter, so it is reached through reflection; the map
 * returned is ARouter's own, so routes put into it are found by navigation.
 */
object RouteMetaCache {

    @Suppress("UNCHECKED_CAST")
    val routes: MutableMap<String, RouteMeta>
        get() {
            val field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            field.isAccessible = true
            return field.get(null) as MutableMap<String, RouteMeta>
        }
}
