/*
 * Opens a route through ARouter, passing the extras as Serializable values. For aldetro.com links,
 * the URI is first given to UserNoticeLinkHandler, which receives the route holder. Any failure
 * during navigation is logged and never thrown.
 */
package routing

import android.net.Uri
import com.aldetro.interactive.main.ui.home.UserNoticeLinkHandler
import java.io.Serializable
import kotlin.jvm.internal.Ref
import com.alibaba.android.arouter.launcher.ARouter
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import app.intent.UrlJumpHandler.Companion.logError

internal object Router {

    fun navigate(
        routeName: String,
        extras: Map<String, Any?> = emptyMap()
    ) {
        // This is a LinkedHashMap copy, so the caller's map is not changed and the copy can be
        // cast to Serializable for the handler.
        val safeExtras = extras.toMutableMap()
        // 路由地址，可能在解析链接时被改写
        val url = Ref.ObjectRef<String>().apply {
            element = routeName
        }

        if (routeName.startsWith("aldetro://aldetro.com")) {
            // An unparsable link gives null, and the handler is skipped.
            runCatching {
                Uri.parse(routeName)
            }.getOrNull()?.let { UserNoticeLinkHandler(url, routeName, safeExtras as Serializable, 1)(it) }
        }

        runCatching {
            ARouter.getInstance().build(url.element).apply {
                // A value that is not Serializable throws here, and the onFailure block logs it,
                // so navigation is abandoned.
                safeExtras.forEach { this.extras.putSerializable(it.key, it.value as Serializable?) }
            }.navigation(GlobalConfigManager.getApplicationInstance(), null)
        }.onFailure {
            logError("Routes", "navigation failed: ${it.message ?: "Unknown error"}")
        }
    }
}
