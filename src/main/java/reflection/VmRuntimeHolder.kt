package reflection

import java.lang.reflect.Method

/**
 * The ART runtime object (dalvik.system.VMRuntime) and its setHiddenApiExemptions method, looked up
 * once through Class's own reflection methods so that the lookup itself is not refused by the
 * hidden-API check. Each stays null when the runtime has no such class or method.
 */
object VmRuntimeHolder {

    private val forName: Method? by lazy {
        runCatching { Class::class.java.getDeclaredMethod("forName", String::class.java) }.getOrNull()
    }

    private val getDeclaredMethod: Method? by lazy {
        runCatching {
            Class::class.java.getDeclaredMethod(
                "getDeclaredMethod",
                String::class.java,
                arrayOf<Class<*>>()::class.java
            )
        }.getOrNull()
    }

    private val vmRuntimeClass: Class<*>? by lazy {
        runCatching { forName?.invoke(null, "dalvik.system.VMRuntime") as Class<*>? }.getOrNull()
    }

    @JvmStatic
    val vmRuntime: Any? by lazy {
        runCatching {
            val getRuntime = getDeclaredMethod?.invoke(vmRuntimeClass, "getRuntime", null) as Method?
            getRuntime?.invoke(null)
        }.getOrNull()
    }

    @JvmStatic
    val setHiddenApiExemptions: Method? by lazy {
        runCatching {
            getDeclaredMethod?.invoke(
                vmRuntimeClass,
                "setHiddenApiExemptions",
                arrayOf<Class<*>>(Array<String>::class.java)
            ) as Method?
        }.getOrNull()
    }
}
