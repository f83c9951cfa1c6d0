/*
 * Packs several callbacks into one function object: invoke picks a branch by the integer type and
 * casts target, arg and p1 to what that branch needs, so a mismatched construction fails with
 * ClassCastException. Type 0 decides whether a plugin apk is silently downloaded or its cached
 * copy removed. Type 1 checks a rename text and starts a coroutine on HomeFragment, and type 2
 * opens a rename keyboard panel. Type 3 pushes an error into account live data on the main thread,
 * and any other type answers a JS bridge callback. Every branch except type 2 returns Unit.
 */
package com.aldetro.interactive.main.repo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.oplus.web.container.jsbridge.account.model.AccountInfo
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean
import com.aldetro.interactive.main.data.UpdateAppData
import com.aldetro.interactive.main.ui.home.HomeFragment
import com.aldetro.interactive.main.ui.home.ObserveAndroidJsStateCoroutine
import com.aldetro.interactive.main.web.AndroidInterface
import com.aldetro.interactive.galvoza.interceptor.updateAccountInfo
import result.AccountResult
import com.aldetro.interactive.galvoza.interceptor.SimpleTaskInterceptor
import com.aldetro.interactive.utils.AppExecutors2
import com.aldetro.interactive.utils.NavigationBarUtil
import com.aldetro.interactive.utils.NetworkMonitor
import app.intent.UrlJumpHandler
import jsbridge.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.res.StringRes

class RepoLambda(
    val target: Any,
    val type: Int,
    val arg: Any,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (type) {
        0 -> {
            // A download is considered only when the remote version code is strictly greater than
            // the installed one; an equal or older remote version removes the cached apk instead.
            val bean = p1 as ThemePluginUpdateBean
            val local = UrlJumpHandler.getBuildArgs().versionCode.toLong()
            val remote = bean.pluginVersionCode
            UrlJumpHandler.logMessage(
                "UpdateAppRepo",
                "checkFileState $local,$remote",
            )

            val repo = arg as UpdateAppRepo
            if (local < remote) {
                val autoDownload = (target as UpdateAppData).isSilentUpdate()
                UrlJumpHandler.logMessage(
                    "UpdateAppRepo",
                    "checkFileState 当前版本小于远程版本，开始静默下载:$autoDownload",
                )
                if (autoDownload) {
                    val apk = repo.getLocalApkFile(bean)
                    // A missing apk counts as size 0. With fileSize 52428800 and no file the sizes
                    // differ and a download starts, while a file of exactly fileSize is kept and
                    // nothing is downloaded.
                    val localSize = apk?.length() ?: 0L
                    var isNeedDownload = false
                    if (localSize != bean.fileSize) {
                        // 文件大小不一致，重新静默下载
                        isNeedDownload = true
                    }
                    UrlJumpHandler.logMessage(
                        "UpdateAppRepo",
                        "checkFileState $localSize,${bean.fileSize}",
                    )
                    if (isNeedDownload) {
                        repo.silentUpdateApp(bean)
                    }
                }
            } else {
                val apk = repo.getLocalApkFile(bean)
                // delete runs only when the file exists, so the logged value is null when there
                // was no cached file.
                val del = apk?.delete()
                UrlJumpHandler.logMessage("UpdateAppRepo", "checkFileState 当前版本大于等于远程版本 删除本地缓存文件$del")
            }

            Unit
        }

        1 -> {
            val inputText = p1 as String
            // Accepts 2 to 8 characters made only of ASCII letters, digits and the CJK range in
            // the regex: "ab12" passes, "a" fails on length and "ab c" fails on the space.
            if (inputText.length !in 2..8 || !Regex("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$").matches(inputText)) {
                NavigationBarUtil.showToastByResId(StringRes.input_validation_error)
            } else {
                val isConnected = NetworkMonitor.networkAvailable.value
                if (!isConnected) {
                    NavigationBarUtil.showToastByResId(StringRes.network_error)
                } else {
                    val fragment = target as HomeFragment
                    // The coroutine is tied to the fragment's lifecycle and is cancelled when that
                    // lifecycle ends.
                    fragment.lifecycleScope.launch {
                        fragment.ObserveAndroidJsStateCoroutine(
                            arg as AndroidInterface.JsApiState,
                            inputText,
                        )
                    }
                }
            }

            Unit
        }

        2 -> {
            (arg as AndroidInterface).showRenameKeyboardPanel(target as String)
        }

        3 -> {
            val businessError = p1 as String
            // LiveData.setValue needs the main thread.
            AppExecutors2.launchMain {
                // The error text goes into secondaryToken of a fresh AccountInfo, which
                // updateAccountInfo receives together with the live data held in arg.
                @Suppress("UNCHECKED_CAST")
                (target as SimpleTaskInterceptor).updateAccountInfo(
                    arg as MutableLiveData<AccountResult<AccountInfo>>,
                    AccountInfo().apply { secondaryToken = businessError },
                )
            }
            Unit
        }

        else -> {
            // The response is keyed by the callbackID read from the JSON in arg, and p1 is the
            // payload.
            val callbackMap = mapOf(
                "responseID" to (arg as JSONObject).opt("callbackID"),
                "responseData" to p1,
            )
            val callback = target as Callback
            val pending = callback.pendingCallbacks
            // 尚无缓存队列时直接回传，否则先缓存
            if (pending == null) {
                callback.send(callbackMap)
            } else {
                pending.add(callbackMap)
            }
            Unit
        }
    }
}
