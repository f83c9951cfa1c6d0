package routing

import android.net.Uri
import com.aldetro.interactive.main.ui.home.UserNoticeLinkHandler
import java.io.Serializable
import kotlin.jvm.internal.Ref
import com.alibaba.android.arouter.launcher.ARouter
import android.content.Intent
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import registry.ServiceRegistry
import app.intent.UrlJumpHandler.Companion.logError

internal object Router {

    fun navigate(
        routeName: String,
        extras: Map<String, Any?> = emptyMap()
    ) {
        // Copied so the link handler can add or change extras without touching the caller's map.
        val safeExtras = extras.toMutableMap()
        // 路由地址，可能在解析链接时被改写
        val url = Ref.ObjectRef<String>().apply {
            element = routeName
        }

        // Only links with this prefix go through the notice handler, and a link that fails to
        // parse is skipped.
        if (routeName.startsWith("demoapp://demoapp.example")) {
            runCatching {
                Uri.parse(routeName)
            }.getOrNull()?.let { UserNoticeLinkHandler(url, routeName, safeExtras as Serializable, 1)(it) }
        }

        // The app's own screens are listed in ServiceRegistry and started directly; anything
        // else is left to the router.
        if (startRegisteredActivity(url.element, safeExtras)) {
            return
        }

        runCatching {
            ARouter.getInstance().build(url.element).apply {
                // A value that is not Serializable throws here, which is caught below and logged.
                safeExtras.forEach { this.extras.putSerializable(it.key, it.value as Serializable?) }
            }.navigation(null, null)
        }.onFailure {
            logError("Routes", "navigation failed: ${it.message ?: "Unknown error"}")
        }
    }

    /**
     * Starts the activity registered for the path of [route] (a path such as "/main/home" or a
     * full deep link), with [extras] and the link's query values as string extras. Returns false
     * when no activity is registered for it.
     */
    private fun startRegisteredActivity(route: String, extras: Map<String, Any?>): Boolean {
        val uri = runCatching { Uri.parse(route) }.getOrNull() ?: return false
        val path = uri.path ?: return false
        val entry = ServiceRegistry.routes[path]
            ?.takeIf { it.kind == ServiceRegistry.KIND_ACTIVITY } ?: return false
        val activityClass = entry.destination ?: return false
        val context = GlobalConfigManager.getApplicationInstance()
        val intent = Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (uri.isHierarchical) {
            for (name in uri.queryParameterNames) {
                intent.putExtra(name, uri.getQueryParameter(name))
            }
        }
        for ((key, value) in extras) {
            when (value) {
                null -> Unit
                is Serializable -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
        return runCatching {
            context.startActivity(intent)
            true
        }.onFailure {
            logError("Routes", "start $path failed: ${it.message}")
        }.getOrDefault(false)
    }
}
