package router

import com.alibaba.android.arouter.core.LogisticsCenter
import java.io.File
import java.net.JarURLConnection

/**
 * What ARouter's register plugin writes into LogisticsCenter.loadRouterMap when the app is built:
 * a LogisticsCenter.register call for each route root, provider and interceptor index class of the
 * package com.alibaba.android.arouter.routes. ARouter's own fallback scans the APK's dex files,
 * which a JVM host doesn't have, so the classes are found on the app's class path instead.
 */
object RouteRegister {

    private const val ROUTES_PACKAGE = "com/alibaba/android/arouter/routes"
    private val INDEX_PREFIXES = listOf("ARouter\$\$Root\$\$", "ARouter\$\$Providers\$\$", "ARouter\$\$Interceptors\$\$")

    fun registerAll(loader: ClassLoader) {
        val names = sortedSetOf<String>()
        for (url in loader.getResources(ROUTES_PACKAGE)) {
            val files = when (url.protocol) {
                "file" -> File(url.toURI()).list()?.toList().orEmpty()
                "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().toList()
                    .map { it.name }.filter { it.startsWith("$ROUTES_PACKAGE/") }.map { it.substringAfterLast('/') }
                else -> emptyList()
            }
            files.filter { f -> f.endsWith(".class") && INDEX_PREFIXES.any { f.startsWith(it) } }
                .mapTo(names) { ROUTES_PACKAGE.replace('/', '.') + "." + it.removeSuffix(".class") }
        }
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        names.forEach { register.invoke(null, it) }
    }
}
