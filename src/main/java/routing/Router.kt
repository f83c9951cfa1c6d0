package routing

import android.net.Uri
import com.aldetro.interactive.main.ui.home.UserNoticeLinkHandler
import java.io.Serializable
import kotlin.jvm.internal.Ref
import logging.logError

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
            }.getOrNull()?.let { UserNoticeLinkHandler(url, routeName, safeExtras, 1)(it) }
        }

        runCatching {
            o2.a_2.b()
            o2.a_2.a(url.element).apply {
                // A value that is not Serializable throws here, which is caught below and logged.
                safeExtras.forEach { h.putSerializable(it.key, it.value as Serializable?) }
            }.b(null, null)
        }.onFailure {
            logError("Routes", "navigation failed: ${it.message ?: "Unknown error"}")
        }
    }
}
