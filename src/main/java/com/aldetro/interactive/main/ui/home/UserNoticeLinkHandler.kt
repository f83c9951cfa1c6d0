/*
 * A callback for the user notice that picks its job by kind and casts its untyped constructor
 * arguments to fit. With kind 0 a clicked link text is compared with two known texts, the
 * agreement is loaded in the lifecycle owner's scope, and the matching web page opens. With any
 * other kind a URI is split into a path, written into a shared reference cell, and query
 * parameters, merged into a shared map.
 */
package com.aldetro.interactive.main.ui.home

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.aldetro.interactive.service.web.WebService
import app.intent.UrlJumpHandler
import kotlinx.coroutines.launch
import app.res.StringRes
import routing.ServiceLocator
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Kind 0 opens the clicked agreement or policy link of the user notice;
 * any other kind stores a URI's path and query parameters.
 */
class UserNoticeLinkHandler(
    private val coordinator: Any,
    private val defaultText: String,
    private val queryParams: Serializable,
    private val kind: Int
) : (Any) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg1: Any): Unit = when (kind) {
        0 -> {
            // In this branch, defaultText is the agreement link text and queryParams holds the
            // policy link text.
            val cb = arg1 as String
            UrlJumpHandler.logMessage(
                "UserNoticeDialogCoordinator",
                "on link click:$cb"
            )
            val launcher = coordinator as HomeLauncher
            val policyLinkText = queryParams as String
            launcher.lifecycleOwner.lifecycleScope.launch {
                // The agreement is loaded again on every click. A text that matches neither link
                // loads it but opens nothing.
                launcher.loadAgreement().onSuccess { bean ->
                    if (cb == defaultText) {
                        // A null URL from the loaded bean is passed on as an empty string.
                        val service = ServiceLocator.getService(WebService::class) as WebService
                        service.startWebActivity(
                            bean.userAgreement ?: "",
                            launcher.activity.resources.getString(StringRes.agreement),
                            "USER_AGREEMENT"
                        )
                    } else if (cb == policyLinkText) {
                        val service = ServiceLocator.getService(WebService::class) as WebService
                        service.startWebActivity(
                            bean.privacyPolicy ?: "",
                            launcher.activity.resources.getString(StringRes.policy),
                            "PRIVACY_POLICY"
                        )
                    }
                }.onFailure {
                    // A failed load is only logged, so no page opens.
                    UrlJumpHandler.logError("UserNoticeDialogCoordinator", "loadPrivacyAndStatement error:$it")
                }
            }
            Unit
        }
        else -> {
            // In this branch, coordinator is the reference cell for the path and queryParams is
            // the map for the parameters.
            val provider = arg1 as Uri
            // A null or empty path stores defaultText instead; a path of /a is stored as /a.
            val desc = provider.path
            (coordinator as Ref.ObjectRef<String>).element =
                if (desc == null || desc.isEmpty()) defaultText
                else desc
            // Each name keeps only its first value, so ?a=1&a=2 gives a to 1. putAll overwrites
            // keys already in the map.
            val params =
                provider.queryParameterNames
                    .map { key ->
                        key to (provider.getQueryParameter(key) ?: "")
                    }
                    .toMap()
            (queryParams as LinkedHashMap<String, String>).putAll(params)
            Unit
        }
    }
}
