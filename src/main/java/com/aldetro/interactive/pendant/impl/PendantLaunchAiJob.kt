/*
 * Builds a deep-link URI to the main home path, with every entry of param added as a query
 * parameter. It then hands that URI to ThemeSdkUtil.jumpToInstallApk. If that call does not report
 * a successful true, the same URI is opened with an ACTION_VIEW intent from appContext.
 */
package com.aldetro.interactive.pendant.impl

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.themestore.ThemeSdkUtil
import platform.PlatformApiProvider2

suspend fun PendantTaskImpl.launchAI(param: Map<String, String>) {
    val intent = Uri.Builder()
        .run {
            scheme("aldetro")
            authority("aldetro.com")
            path("/main/home")
        }
        .apply {
            param.forEach {
                appendQueryParameter(it.key, it.value)
            }
        }
        .build()
    ThemeSdkUtil.jumpToInstallApk(
        appContext,
        "menu",
        GlobalConfigManager.requirePluginContext().packageName,
        intent.toString(), ProcessLifecycleOwner.get()
    ).let {
        // getOrNull gives null for a failed Result, so a failure counts the same as false and
        // leads to the fallback.
        val isJumpToInstall = (it.getOrNull() == true)
        PlatformApiProvider2.logInfo("PendantTaskImpl", "isJumpToInstall:${isJumpToInstall}")
        if (isJumpToInstall) {
            return@let
        }
        // Fall back to opening the link directly
        val action = Intent(Intent.ACTION_VIEW)
        action.data = intent

        // NEW_TASK is needed to start an activity from a non-Activity context, and CLEAR_TOP
        // reuses an existing instance on the back stack.
        action.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        appContext.startActivity(action)
    }

}
