package platform

import android.content.Context
import app.pendant.Vibrator2
import com.aldetro.interactive.pendant.impl.SystemApiImpl
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out the platform objects the pet code works with: the application [Context] and the
 * [Vibrator2] system API. Each is made once, on first request, and shared afterwards.
 */
object PlatformApiProvider {

    private val instances = ConcurrentHashMap<Class<*>, Any>()

    inline fun <reified T : Any> get(): T = get(T::class.java)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(clazz: Class<T>): T =
        instances.getOrPut(clazz) { create(clazz) } as T

    private fun create(clazz: Class<*>): Any = when (clazz) {
        Context::class.java -> GlobalConfigManager.getApplicationInstance()
        Vibrator2::class.java -> SystemApiImpl()
        else -> throw IllegalArgumentException("no platform api for $clazz")
    }
}
