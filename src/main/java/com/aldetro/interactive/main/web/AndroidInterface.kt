/*
 * Exposes native app features to a web page through methods annotated for the WebView JavaScript
 * bridge, and calls back into the page by handing "JavaScript:" strings to the webMethodCallBack
 * supplied by the owner. Simple queries such as version, network, account and switches return a
 * JSON WebResult string synchronously. Navigation and UI requests become JsApiState events pushed
 * through a shared flow that the hosting screen collects. Role theme downloads register a per-role
 * GetThemeCallBack in a concurrent map; it reports progress to the page and removes itself when
 * finished. Role switches run SwitchAllStateJob in the background and end in onRoleToggleResult,
 * which reports the outcome to the page. onDestroy must be called to unregister any download
 * listeners still pending.
 */
package com.aldetro.interactive.main.web

import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.SystemClock
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import androidx.core.content.pm.ShortcutInfoCompat
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.pendant.GetThemeBean
import com.aldetro.interactive.bean.pendant.ProgressBean
import com.aldetro.interactive.bean.pendant.ToggleRoleFeaturesBean
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.bean.stat.StatBean
import com.aldetro.interactive.bean.web.WebResult
import com.aldetro.interactive.main.bean.CheckAppUpdateBean
import com.aldetro.interactive.main.data.AiPackageInfo
import com.aldetro.interactive.main.data.SwitchAllStateResult
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.util.ShortcutPinHolder
import com.aldetro.interactive.main.util.ThemeStoreUtils
import com.aldetro.interactive.service.dialog.DialogService
import com.aldetro.interactive.utils.AppExecutors
import com.aldetro.interactive.utils.NavigationBarUtil
import com.aldetro.interactive.utils.NetworkMonitor
import json2.JsonUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import service.DownloadListener
import service.ResourceConfigListener
import logging.LogUtil
import pendant.PendantException
import res.R
import app.web.util.WebContainerUtils
import routing.Router
import routing.ServiceLocator
import app.track.util.TrackUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 安卓墙套 H5 调用此对象
 */
@Suppress("unused")
class AndroidInterface(
    private val webMethodCallBack: (method: String, ValueCallback<String>?) -> Unit
) {

    companion object {

        const val TAG = "AndroidInterface"

        /**
         * Minimum gap between two accepted toggleRoleFeatures calls. It is measured against
         * SystemClock.elapsedRealtime, so wall-clock changes do not affect it.
         */
        private const val TOGGLE_ROLE_FEATURES_DEBOUNCE_MS = 500L

        const val BRIDGE_NAME = "Android"
        const val PET = "Pet"

        /** Body of the toast posted by [showToast]. */
        @JvmStatic
        fun runShowToast(msg: String) {
            NavigationBarUtil.showToastMessage(msg)
        }

        /** Body of the copy posted by [copyToClipboard]. */
        @JvmStatic
        fun runCopyToClipboard(text: String) {
            // If the returned service is not a ClipboardManager the copy is skipped, but the
            // confirmation toast below is still shown.
            GlobalConfigManager.getApplicationInstance().getSystemService(Context.CLIPBOARD_SERVICE)
                .let {
                    (it as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("text", text))
                }
            NavigationBarUtil.showToastMessage("已复制到剪切板")
        }

        /** The role switch that [toggleRoleFeatures] starts once its checks pass. */
        @JvmStatic
        fun runToggleRoleFeatures(role: ToggleRoleFeaturesBean, androidInterface: AndroidInterface) {
            // Runs the same job and result handling as startSwitch inside toggleRoleFeatures, but
            // without its resource check, debounce or PullThemeStoreAlive step. The result is
            // delivered to the given instance.
            AppExecutors.launch {
                val result = SwitchAllStateJob(
                    role.roleId,
                    role.pendant,
                    role.wallpaper,
                    role.lockscreen
                ).run()
                androidInterface.onRoleToggleResult(role.where, result, role.roleId)
            }
        }

    }

    /**
     * Pending theme download listeners keyed by role id. It is concurrent because bridge calls and
     * download callbacks can reach it from different threads. Entries leave on download success or
     * failure, or in onDestroy.
     */
    private val getThemeCallBackMap = ConcurrentHashMap<Int, GetThemeCallBack>()

    /**
     * Has no replay and no buffer, so emit suspends until every current collector takes the event.
     * An event emitted while nobody is collecting is dropped.
     */
    private val _jsApiHomeState = MutableSharedFlow<JsApiState>()

    /**
     * Elapsed-realtime of the last accepted toggleRoleFeatures call. It starts at 0, so the first
     * call passes once elapsed time since boot exceeds the debounce window.
     */
    private val lastToggleRoleFeaturesTime = AtomicLong(0)

    //处理各种jsBridge方法
    //如果方法有回调要在这处理
    @JavascriptInterface
    fun getEnterNumber(): Int {
        return UserStore.INSTANCE.getInt("enter_number", 0)
    }

    @JavascriptInterface
    fun getTheme(json: String) {
        LogUtil.d(TAG, "getTheme: $json")
        // A null result from unparsable JSON makes the whole call a no-op.
        val themeBean = JsonUtils.fromJsonType<GetThemeBean>(
            json,
            object : TypeToken<GetThemeBean>() {}.type
        )
        if (themeBean != null) {
            val usage = themeBean.roleId
            //防止重复调用，对象已经存在，更新里面的参数
            val callBack = getThemeCallBackMap.getOrPut(usage) {
                GetThemeCallBack(themeBean, json)
            }.apply {
                bean = themeBean
                this.json = json
            }
            // checkAndUpdate is launched off the bridge thread. The callback then drives the
            // syncProgress and downloadComplete calls back to the page.
            AppExecutors.launch {
                //实现自动更新
                WebContainerUtils.getResourceService()
                    .checkAndUpdate(themeBean.roleId, callBack)
            }
        }
    }

    @JavascriptInterface
    fun copyToClipboard(text: String) {
        LogUtil.d(TAG, "copyToClipboard:$text")
        // The work is handed to AppExecutors.post instead of running on the thread that invoked
        // this bridge method.
        AppExecutors.post {
            GlobalConfigManager.getApplicationInstance().getSystemService(Context.CLIPBOARD_SERVICE)
                .let {
                    (it as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("text", text))
                }
            NavigationBarUtil.showToastMessage("已复制到剪切板")
        }
    }

    @JavascriptInterface
    fun getNewCostume(json: String) {
        val currentRoleId = WebContainerUtils.getResourceService().getCachedRoleId()
        LogUtil.d(TAG, "getNewCostume:$json, currentRoleId:${currentRoleId}")
        val paramsMap = JsonUtils.fromJsonType<Map<String, String>>(
            json,
            object : TypeToken<Map<String, String>>() {}.type
        )
        // A missing or non-numeric roleId becomes 0, which only triggers a load if the cached role
        // id is also 0.
        val roleId = paramsMap?.get("roleId")?.toIntOrNull() ?: 0
        // Only the role currently cached by the resource service is reloaded. Requests for any
        // other role do nothing beyond the log line.
        if (currentRoleId == roleId) {
            WebContainerUtils.getResourceService().loadRoleResources(
                roleId,
                RoleCostumeLoadCallBack(roleId)
            )
        }
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    fun getAppVersion(): String {
        // Drops everything from the first hyphen, so "2.3.1-beta" becomes "2.3.1". A name without
        // a hyphen is returned whole.
        val versionName = LogUtil.getBuildArgs().versionName.substringBefore("-")
        val versionCode = LogUtil.getBuildArgs().versionCode
        LogUtil.d(TAG, "appVersion:$versionName, appVersionCode:$versionCode")
        val error = WebResult.success(
            mapOf(
                "version" to versionName,
                "versionCode" to versionCode
            )
        )
        return JsonUtils.toJson2(error)
    }

    /**
     * 跳转到外部浏览器打开url
     */
    @JavascriptInterface
    fun openUrlInBrowser(url: String) {
        GlobalConfigManager.openUrlInBrowser(GlobalConfigManager.getApplicationInstance(), url)
    }

    /**
     * 总结统计
     */
    @JavascriptInterface
    fun generalStat(json: String) {
        // eventParams is itself a JSON string. If it does not parse as a string map, the event is
        // still committed with no parameters. If the outer JSON does not parse, nothing is
        // recorded.
        JsonUtils.fromJson(json, StatBean::class.java)?.let { normalBean ->
            val map = JsonUtils.fromJsonType<Map<String, String>>(
                normalBean.eventParams,
                object : TypeToken<Map<String, String>>() {}.type
            ) ?: emptyMap()
            val event = TrackUtils.getStatComponent2().event(normalBean.eventId)
            event.params.putAll(map)
            event.commit()
        }
    }

    /**
     * 获取网络状态
     */
    @JavascriptInterface
    fun getNetworkState(): String {
        //使用最新的状态，不需要回调
        val networkState = NetworkMonitor.isNetworkAvailable(GlobalConfigManager.getApplicationInstance())
        // Availability is read at call time, so the page gets the current state synchronously
        // without registering a listener.
        return JsonUtils.toJson2(
            WebResult.success(
                mapOf(
                    "netWorkState" to networkState
                )
            )
        )
    }

    /**
     * 上报sensor二级开关状态，外部开关是否打开
     */
    @JavascriptInterface
    fun getSensorStateEnable(): String {
        LogUtil.d(TAG, "getSensorStateEnable")
        val sensorStateEnable = TrackUtils.getSystemService().getSensorStateEnable()
        return JsonUtils.toJson2(
            WebResult.success(
                mapOf(
                    "result" to sensorStateEnable
                )
            )
        )
    }

    @JavascriptInterface
    fun jumpToSensorSettingPage() {
        LogUtil.d(TAG, "jumpToSensorSettingPage")
        emitState(JsApiState.JumpToSensorSettingPage)
    }

    @JavascriptInterface
    fun closeApp() {
        LogUtil.d(TAG, "closeApp")
        emitState(JsApiState.CloseApp)
    }

    /**
     * 上报用户信息
     */
    @JavascriptInterface
    fun getUserToken(): String {
        val account = GlobalConfigManager.getAccountService().getCurrentAccount()
        // A signed-in account with a null token still returns success with an empty token. Only a
        // missing account yields the failure result.
        if (account != null) {
            val token = account.token ?: ""
            return JsonUtils.toJson2(
                WebResult.success(
                    mapOf(
                        "token" to token
                    )
                )
            )
        }
        return JsonUtils.toJson2(WebResult.fail("用户未登录"))
    }

    /**
     * 上报deviceId
     */
    @JavascriptInterface
    fun getDeviceId(): String {
        val deviceId = GlobalConfigManager.getAccountService().getCurrentAccount()?.getDeviceId()
        // Fails both when no account is signed in and when the account has no device id.
        if (deviceId != null)
            return JsonUtils.toJson2(
                WebResult.success(
                    mapOf(
                        "deviceId" to deviceId
                    )
                )
            )
        return JsonUtils.toJson2(WebResult.fail("获取设备ID失败"))
    }

    @JavascriptInterface
    fun getUserInfo(): String {
        val account = GlobalConfigManager.getAccountService().getCurrentAccount()
        if (account != null) {
            // Missing name or avatar values are sent as empty strings, so the page always receives
            // both keys.
            val name = account.name ?: ""
            val avatar = account.avatar ?: ""
            return JsonUtils.toJson2(
                WebResult.success(
                    mapOf(
                        "name" to name,
                        "avatar" to avatar
                    )
                )
            )
        }
        return JsonUtils.toJson2(WebResult.fail("用户未登录"))
    }

    @JavascriptInterface
    fun jumpDpUrl(url: String) {
        LogUtil.d("jumpDpUrl", "jumpDpUrl=$url")
        Router.navigate(url)
    }

    /**
     * 请求把应用固定为桌面快捷方式
     */
    @JavascriptInterface
    fun requestPinnedActivityShortcut() {
        val context: Context = GlobalConfigManager.getApplicationInstance()
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)

        // Devices whose launcher cannot pin shortcuts only get a log line. The page receives no
        // callback in that case.
        if (shortcutManager?.isRequestPinShortcutSupported == true) {
            val application = GlobalConfigManager.getApplicationInstance()
            val label = GlobalConfigManager.getApplicationInstance().getString(R.string.app_name)
            // This is stored in ShortcutPinHolder.pendingCallback below rather than run here. The
            // page's shortcutHandle is therefore called only when that stored callback is invoked.
            val onPinned = {
                // 回调JS方法
                val jsCall = "JavaScript:WebInterface && WebInterface.shortcutHandle && WebInterface.shortcutHandle()"
                LogUtil.d("WebMethodCall", "callMethod:$jsCall")
                webMethodCallBack(jsCall, null)
                LogUtil.d(TAG, "已添加桌面快捷方式")
            }
            val iconRes = R.mipmap.ic_launcher
            // Ends as true when the pin request was submitted, false when no ShortcutManager is
            // available or pinning is unsupported, and null when any step threw. The value is only
            // logged.
            val pinRequested: Boolean? = run request@{
                runCatching {
                    val manager = application.getSystemService(ShortcutManager::class.java)
                        ?: return@request false
                    if (!manager.isRequestPinShortcutSupported) {
                        return@request false
                    }
                    val icon = Icon.createWithResource(application, iconRes)
                    val shortcutInfo = ShortcutPinHolder.createShortcutInfo(application, label, icon)
                    // Set before the request is made so it is already in place when the pinned
                    // broadcast comes back. It is cleared again in onFailure if any step throws.
                    ShortcutPinHolder.pendingCallback = onPinned
                    // 固定成功后由系统发出该广播
                    val intent = Intent("com.aldetro.interactive.main.SHORTCUT_PINNED")
                    // Restricting the intent to this package keeps the pinned broadcast from being
                    // delivered to other apps.
                    intent.setPackage(application.packageName)
                    // FLAG_ONE_SHOT lets the sender fire once, FLAG_UPDATE_CURRENT replaces the
                    // extras of an existing matching PendingIntent, and FLAG_IMMUTABLE stops the
                    // receiver of the sender from filling in the intent.
                    val broadcast = PendingIntent.getBroadcast(
                        application.applicationContext,
                        -1797573434,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    manager.requestPinShortcut(shortcutInfo, broadcast?.intentSender)
                    true
                }.onFailure {
                    ShortcutPinHolder.pendingCallback = null
                    LogUtil.e("ShortcutUtil", "onFailure $it")
                }.getOrNull()
            }
            LogUtil.d(TAG, "支持添加快捷方式 $pinRequested")
        } else {
            LogUtil.d(TAG, "当前机器不支持设置快捷方式")
        }
    }

    /**
     * 是否支持添加快捷方式之前，判断是否已经添加了desktop快捷方式
     */
    @JavascriptInterface
    fun isShortcutExist(): Boolean {
        val context: Context = GlobalConfigManager.getApplicationInstance()
        // Pinned shortcuts are checked twice: first through the FLAG_MATCH_PINNED query, then
        // through the pinnedShortcuts property. An enabled entry with the fixed home shortcut id
        // in either list returns true.
        val pinnedShortcuts = context.getSystemService(ShortcutManager::class.java)
            .getShortcuts(ShortcutManager.FLAG_MATCH_PINNED)
            .map { ShortcutInfoCompat.Builder(context, it).build() }
        if (pinnedShortcuts.any { it.id == "shortcut_id_com.zhuyan.screenpal_home" && it.isEnabled }) {
            return true
        }
        val shortcutManager = GlobalConfigManager.getApplicationInstance().getSystemService(ShortcutManager::class.java)
        if (shortcutManager != null) {
            return shortcutManager.pinnedShortcuts.any {
                it.id == "shortcut_id_com.zhuyan.screenpal_home" && it.isEnabled
            }
        }
        return false
    }

    /**
     * 获取开关状态
     */
    @JavascriptInterface
    fun getSwitchStatus(): String {
        val settingService = GlobalConfigManager.getSettingService()
        LogUtil.d(TAG, "getSwitchStatus")
        // The keys are the names the page reads. Each value is read from the setting service at
        // call time.
        return JsonUtils.toJson2(
            WebResult.success(
                mapOf(
                    "auto_clean_cache" to settingService.isAutoClearCache(),
                    "pendant_enable" to settingService.getCachedPendantSwitch(),
                    "desktop_enable" to settingService.isDesktopEnable(),
                    "lockscreen_enable" to settingService.isLockscreenEnable(),
                    "sensor_enable" to settingService.isSensorEnable(),
                    "auto_update_resource" to settingService.isAutoUpdateResource(),
                    "remind_use_time" to settingService.isRemindUseTime(),
                    "remind_weather" to settingService.isRemindWeather(),
                    "lockscreen_entrance" to settingService.isShowEntranceOnLockscreen()
                )
            )
        )
    }

    /**
     * 获取系统导航是否为全屏手势（未显示导航栏）
     */
    @JavascriptInterface
    fun getSystemNavigationIsFullScreen(): String {
        // hasVirtualKey is inverted, so a visible navigation bar reports
        // systemNavigationIsFullScreen as false and a hidden one reports true.
        val hasNavigationBarShow =
            NavigationBarUtil.hasVirtualKey(GlobalConfigManager.getApplicationInstance())
        return JsonUtils.toJson2(
            WebResult.success(
                mapOf(
                    "systemNavigationIsFullScreen" to !hasNavigationBarShow
                )
            )
        )
    }

    /**
     * 获取jsApiHoneState
     */
    fun getJsApiHomeState(): SharedFlow<JsApiState> {
        // Read-only view for the hosting screen. This method has no JavascriptInterface
        // annotation, so the page cannot call it.
        return _jsApiHomeState.asSharedFlow()
    }

    /**
     * 改变开关状态
     */
    @JavascriptInterface
    fun setSwitchStatus(json: String) {
        LogUtil.d(TAG, "setSwitchStatus: $json")
        // Values must be booleans keyed by setting name. Unparsable input becomes an empty map,
        // which is still passed to updateSetting.
        val setSwitchJsonParams = JsonUtils.fromJsonType<Map<String, Boolean>>(
            json,
            object : TypeToken<Map<String, Boolean>>() {}.type
        ) ?: emptyMap()
        GlobalConfigManager.getSettingService().updateSetting(setSwitchJsonParams, true)
    }

    @JavascriptInterface
    fun jumpAccountDetailPage() {
        LogUtil.d(TAG, "jumpAccountDetailPage")
        emitState(JsApiState.JumpToAccountDetail)
    }

    @JavascriptInterface
    fun onRouteChange(route: String) {
        LogUtil.d(TAG, "onRouteChange:$route")
        emitState(JsApiState.RouteChange(route))
    }

    @JavascriptInterface
    fun showMultiDeviceLoginDialog() {
        // The page reloads only when the dialog returns true and authAccount yields an account.
        // Exceptions from re-authentication are swallowed by runCatching, and nothing is sent to
        // the page in that case.
        AppExecutors.launch {
            val dialogService = ServiceLocator.getService(DialogService::class) as DialogService
            if (dialogService.showMultiAccountOneTimeLoginDialog()) {
                runCatching {
                    val account = GlobalConfigManager.getAccountService().authAccount(true).getOrNull()
                    if (account != null) {
                        LogUtil.d(TAG, "update-view-load-url0")
                        val jsCall = "JavaScript:WebInterface && WebInterface.reloadPage && WebInterface.reloadPage()"
                        LogUtil.d("WebMethodCall", "callMethod:$jsCall")
                        webMethodCallBack(jsCall, null)
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun showSnackBar(msg: String, actionText: String) {
        LogUtil.d(TAG, "showSnackBar:$msg, actionText:$actionText")
        emitState(JsApiState.ShowSnackBar(msg, actionText))
    }

    @JavascriptInterface
    fun showSnackBarWithAction(action: Int, msg: String, actionText: String) {
        LogUtil.d(TAG, "showSnackBar:$msg, actionText:$actionText")
        emitState(JsApiState.ShowSnackBarWithAction(action, msg, actionText))
    }

    @JavascriptInterface
    fun showToast(msg: String) {
        LogUtil.d(TAG, "showToast:$msg")
        AppExecutors.post {
            NavigationBarUtil.showToastMessage(msg)
        }
    }

    /**
     * 重命名键盘面板
     * String json = {"roleId":"3","petName":"ss"};
     */
    @JavascriptInterface
    fun showRenameKeyboardPanel(json: String) {
        // Any exception while parsing or emitting is swallowed, so a bad payload leaves the page
        // without a rename result.
        kotlin.runCatching {
            LogUtil.d(TAG, "rename pet$json")

            val paramsMap = JsonUtils.fromJsonType<Map<String, String>>(
                json,
                object : TypeToken<Map<String, String>>() {}.type
            ) ?: emptyMap()
            val roleId = paramsMap["roleId"] ?: ""
            val petName = paramsMap["petName"] ?: ""

            // The collector shows the rename panel and must invoke the lambda with the new name.
            // Only then is updatePetName called on the page, with a non-numeric roleId sent as 0.
            emitState(
                JsApiState.EditPetName(
                    roleId,
                    petName
                ) { newName ->
                    val petRoleId = roleId.toIntOrNull() ?: 0
                    // 以 JS 字符串字面量的形式传入 JSON
                    val params = "\"" + JsonUtils.toJson2(
                        mapOf(
                            "roleId" to petRoleId,
                            "petName" to newName
                        )
                    ).replace("\\", "\\\\").replace("\"", "\\\"") + "\""
                    // params is the JSON text wrapped as a quoted JS string literal. Backslashes
                    // are doubled first and quotes escaped second, because the reverse order would
                    // double the backslashes just added for quotes. updatePetName therefore
                    // receives one string argument that it must parse itself.
                    val jsCall = "JavaScript:WebInterface && WebInterface.updatePetName && WebInterface.updatePetName($params)"
                    LogUtil.d("WebMethodCall", "callMethod:$jsCall")
                    webMethodCallBack(jsCall, null)
                }
            )
        }
    }

    @JavascriptInterface
    fun toggleRoleFeatures(json: String) {
        LogUtil.d(TAG, "toggleRoleFeatures: $json")
        // An unparsable payload ends the call here with no reply to the page.
        val role = JsonUtils.fromJsonType<ToggleRoleFeaturesBean>(
            json,
            object : TypeToken<ToggleRoleFeaturesBean>() {}.type
        ) ?: return

        // The resource check applies only when the bean reports some feature enabled. It rejects
        // the call solely while the role's resource is still downloading.
        if (role.hasAnyEnabled() && !checkRoleResourceState(role.roleId))
            return

        // Debounce example: after an accepted call at 10000 ms, a call at 10300 ms gives a delta
        // of 300 and is dropped with "please wait 200ms". Rejected calls do not move the
        // timestamp, and calls stopped by the resource check above never reach it.
        val now = SystemClock.elapsedRealtime()
        val lastTime = lastToggleRoleFeaturesTime.get()
        val delta = now - lastTime
        if (delta < TOGGLE_ROLE_FEATURES_DEBOUNCE_MS) {
            LogUtil.d(TAG, "toggleRoleFeatures debounced, please wait ${TOGGLE_ROLE_FEATURES_DEBOUNCE_MS - delta}ms")
            return
        }
        lastToggleRoleFeaturesTime.set(now)

        // Defined locally so the pendant path can defer it into the PullThemeStoreAlive callback
        // while the other path calls it directly.
        fun startSwitch() {
            LogUtil.d(TAG, "startSwitch")
            AppExecutors.launch {
                val result = SwitchAllStateJob(
                    role.roleId,
                    role.pendant,
                    role.wallpaper,
                    role.lockscreen
                ).run()
                onRoleToggleResult(role.where, result, role.roleId)
            }
        }

        // With the pendant requested, the switch starts only when the collector invokes the
        // callback. If nothing collects the event, or the callback is never run, no switch
        // happens.
        if (role.pendant == true) {
            emitState(
                JsApiState.PullThemeStoreAlive {
                    LogUtil.d(TAG, "setThemeWallpaper rev pull themeStore alive callback")
                    startSwitch()
                }
            )
            return
        }

        startSwitch()
    }

    /**
     * Returns false, with a toast, only while the role's resources are downloading. A role with
     * base resources passes, and so does one whose resources are neither present nor downloading.
     */
    private fun checkRoleResourceState(roleId: Int): Boolean {
        if (WebContainerUtils.getResourceService().hasBaseResource(roleId)) {
            return true
        }

        if (WebContainerUtils.getResourceService().checkIsDownloading(roleId)) {
            showToast("资源正在下载中，请稍后重试")
            return false
        }

        return true
    }

    /**
     * Emission is launched so the calling thread does not wait on emit, which suspends until
     * collectors take the event.
     */
    private fun emitState(state: JsApiState) {
        AppExecutors.launch {
            _jsApiHomeState.emit(state)
        }
    }

    /**
     * statusCode 按位记录失败项：1 挂件，2 壁纸，4 锁屏壁纸
     */
    internal fun onRoleToggleResult(where: Int, result: SwitchAllStateResult, roleId: Int) {
        // The outcome is shown only when where is 1. For every value of where, the page's
        // foreground function is called at the end.
        val statusCode = result.statusCode
        LogUtil.d(TAG, "onRoleToggleResult where:$where, statusCode:$statusCode, roleId:$roleId")
        if (where == 1) {
            // Success means not every item failed, since 7 is 1|2|4. For example, statusCode 5
            // (pendant and lockscreen failed) still sends dressComplete(true) along with a failure
            // toast.
            val isSuccess = (statusCode != 7)
            if (statusCode == 0) {
                emitState(JsApiState.ShowSnackBar("装扮成功，可前往桌面查看", "知道了"))
            } else {
                //如果失败，提示部分功能失败
                val switchErrorMsg = if (statusCode == 0) {
                    null
                } else {
                    // Collects one message per set bit, in 1, 2, 4 order, and joins them with "、".
                    // For example, statusCode 3 gives the pendant message, with the
                    // PendantException text when present, followed by "壁纸应用失败".
                    buildList {
                        if ((statusCode and 1) != 0) {
                            add(
                                when (val exception = result.pendantException) {
                                    is PendantException -> {
                                        "挂件应用失败（${exception.message}）"
                                    }
                                    else -> {
                                        "挂件应用失败"
                                    }
                                }
                            )
                        }
                        if ((statusCode and 2) != 0) {
                            add("壁纸应用失败")
                        }
                        if ((statusCode and 4) != 0) {
                            add("锁屏壁纸应用失败")
                        }
                    }.joinToString("、")
                }
                switchErrorMsg?.let {
                    showToast(it)
                }
            }
            val jsCall = "JavaScript:WebInterface && WebInterface.dressComplete && WebInterface.dressComplete($isSuccess)"
            LogUtil.d("WebMethodCall", "callMethod:$jsCall")
            webMethodCallBack(jsCall, null)
            // Tells the collecting screen which role was switched, after the page has been given
            // the result.
            emitState(JsApiState.OnResourceSwitched(roleId))
        }
        // Sent for every result, including values of where other than 1.
        val foregroundCall = "JavaScript:WebInterface && WebInterface.foreground && WebInterface.foreground()"
        LogUtil.d("WebMethodCall", "callMethod:$foregroundCall")
        webMethodCallBack(foregroundCall, null)
    }

    /**
     * Declared inner so it can use webMethodCallBack and remove itself from getThemeCallBackMap.
     * bean and json are vars because getTheme overwrites them when the same role is requested
     * again.
     */
    inner class GetThemeCallBack(
        var bean: GetThemeBean,
        var json: String
    ) : DownloadListener {
        override fun onSuccess(roleId: Int, serverConfig: ServerConfig) {
            LogUtil.d(TAG, "onRolePkgDownloadCompleted roleId:$roleId")
            // State 2 with progress 100 marks completion, the same pair onProgress sends at 100
            // percent.
            val paramsProgress = ProgressBean(
                bean.roleId,
                2,
                100
            )
            val json = JsonUtils.toJson2(paramsProgress)
            webMethodCallBack(WebMethodCaller.buildJsCall("syncProgress", json), null)
            // Re-parsing the stored request JSON and printing it again gives downloadComplete a
            // compact copy. If the stored text is not valid JSON, the downloadComplete call is
            // skipped.
            runCatching { JsonParser.parseString(this.json).toString() }.getOrNull()?.let {
                webMethodCallBack(WebMethodCaller.buildJsCall("downloadComplete", it), null)
            }
            // Removed by bean.roleId, the key getTheme used, rather than by the roleId parameter.
            getThemeCallBackMap.remove(bean.roleId)
        }

        override fun onFailure(roleId: Int, error: Throwable) {
            LogUtil.d(TAG, "onRolePkgDownloadFailed error:$error, roleId:${bean.roleId}")
            // Removed before the toast, so a later getTheme for the role creates a fresh listener.
            getThemeCallBackMap.remove(bean.roleId)
            // When the monitor reports no network, the user sees the network error instead of the
            // download error.
            if (!NetworkMonitor.networkState.value) {
                NavigationBarUtil.showToastByResId(R.string.network_error)
                return
            }
            NavigationBarUtil.showToastByResId(R.string.resource_download_error)
        }

        override fun onProgress(current: Long, total: Long) {
            // Computes an integer percent: 512 of 2048 gives 25 with state 1, and only exactly 100
            // switches to state 2. A total of 0 makes the float division non-finite, which turns
            // into 0 for 0/0 and Int.MAX_VALUE for a positive current.
            val progress = ((current.toFloat() / total) * 100).toInt()
            val resourceState = if (progress == 100) {
                2
            } else {
                1
            }
            LogUtil.d(
                TAG,
                "onRolePkgDownloadProgress offset:$progress, roleId:${bean.roleId}"
            )

            val paramsProgress = ProgressBean(
                bean.roleId,
                resourceState,
                progress
            )
            val json = JsonUtils.toJson2(paramsProgress)
            val jsCall = "JavaScript:WebInterface && WebInterface.syncProgress && WebInterface.syncProgress($json)"
            LogUtil.d("WebMethodCall", "callMethod:$jsCall")
            webMethodCallBack(jsCall, null)
        }

        override fun onStart(roleId: Int) {
            LogUtil.d(TAG, "onRolePkgDownloadStarted roleId:$roleId")
            // State 1 with progress 0 tells the page the download has begun.
            val paramsProgress = ProgressBean(
                bean.roleId,
                1,
                0
            )
            val json = JsonUtils.toJson2(paramsProgress)
            val jsCall = "JavaScript:WebInterface && WebInterface.syncProgress && WebInterface.syncProgress($json)"
            LogUtil.d("WebMethodCall", "callMethod:$jsCall")
            webMethodCallBack(jsCall, null)
            // The toast is launched through launchOnMain rather than shown directly from the
            // listener callback.
            AppExecutors.launchOnMain {
                NavigationBarUtil.showToastMessage("资源正在下载中")
            }
        }
    }

    /**
     * Unregisters every listener still waiting, so the resource service stops calling into this
     * object, then empties the map.
     */
    fun onDestroy() {
        getThemeCallBackMap.forEach { (roleId, callback) ->
            callback?.let {
                WebContainerUtils.getResourceService().removeDownloadListener(
                    roleId,
                    it
                )
            }
        }
        getThemeCallBackMap.clear()
    }

    /**
     * 跳转到任务墙
     */
    @JavascriptInterface
    fun launchGalvoZa(json: String) {
        // The `?: return` leaves launchGalvoZa itself because runCatching is inline. Unparsable
        // JSON emits nothing.
        kotlin.runCatching {
            val taskParamsMap = JsonUtils.fromJsonType<Map<String, String>>(
                json,
                object : TypeToken<Map<String, String>>() {}.type
            ) ?: return

            emitState(JsApiState.JumpToGalvoZa(taskParamsMap))
        }
    }

    /**
     * 获取当前App包信息相关数据
     */
    @JavascriptInterface
    fun getPackageInfoRelated(): String {
        val appName =
            GlobalConfigManager.getApplicationInstance().getString(R.string.app_name)
        val packageName = LogUtil.getBuildArgs().packageName
        val versionName = LogUtil.getBuildArgs().versionName
        val versionCode = LogUtil.getBuildArgs().versionCode
        val buildTime = LogUtil.getBuildArgs().packageTime
        val themeStoreVersionName = ThemeStoreUtils.PackageInfoGetter.queryThemeStorePackage()?.versionName
        // When the theme store package is not found, versionName is null but the code becomes the
        // string "null", because toString on a null receiver returns "null".
        val themeStoreVersionCode = ThemeStoreUtils.PackageInfoGetter.queryThemeStorePackage()?.longVersionCode.toString()

        val packageInfo = AiPackageInfo(appName, packageName, versionName, versionCode, buildTime, themeStoreVersionName, themeStoreVersionCode)
        return JsonUtils.toJson2(packageInfo)
    }

    /**
     * 检查更新通知
     */
    @JavascriptInterface
    fun onAppUpdateNotify(json: String) {
        LogUtil.d(TAG, "onAppUpdateNotify:$json")
        // Unparsable update info is ignored. Valid info is forwarded to the collector.
        JsonUtils.fromJsonType<CheckAppUpdateBean>(
            json,
            object : TypeToken<CheckAppUpdateBean>() {}.type
        )?.let { updateInfo ->
            emitState(JsApiState.AppUpdateNotify(updateInfo))
        }
    }

    /**
     * 获取主题商店版本信息
     */
    @JavascriptInterface
    fun getThemeStoreVersion(): String {
        val themeStoreService = TrackUtils.getThemeStoreService()
        val versionCode = themeStoreService.getThemeStoreVersionCode()
        return JsonUtils.toJson2(
            WebResult.success(
                mapOf(
                    "themeStoreVersion" to versionCode
                )
            )
        )
    }

    /**
     * Only logs the outcome of the reload started by getNewCostume.
     */
    internal class RoleCostumeLoadCallBack(private val roleId: Int) : ResourceConfigListener {
        override fun callKey(): String = ""
        override fun callOnce(): Boolean = false

        override fun onSuccess(config: RoleConfig) {
            LogUtil.d(TAG, "getNewCostume load success:$roleId")
        }

        override fun onFailure(msg: String) {
            LogUtil.d(TAG, "getNewCostume load failed:$roleId, error:$msg")
        }
    }

    /**
     * Events for the hosting screen, collected through getJsApiHomeState. EditPetName and
     * PullThemeStoreAlive carry lambdas that the collector must invoke to continue the flow back
     * to the page or into the role switch.
     */
    sealed class JsApiState {
        data class JumpToGalvoZa(
            var map: Map<String, String>
        ) : JsApiState()
        data class EditPetName(
            val roleId: String,
            val name: String,
            val result: (String) -> Unit
        ) : JsApiState()
        data class ShowSnackBar(val msg: String, val actionText: String) : JsApiState()
        data class ShowSnackBarWithAction(val action: Int, val msg: String, val actionText: String) : JsApiState()
        data class OnResourceSwitched(
            var roleId: Int = 0
        ) : JsApiState()
        data class PullThemeStoreAlive(
            val callBack: () -> Unit
        ) : JsApiState()
        data class AppUpdateNotify(
            var appUpdateBean: CheckAppUpdateBean
        ) : JsApiState()
        data object JumpToSensorSettingPage : JsApiState()
        data object JumpToAccountDetail : JsApiState()
        data object CloseApp : JsApiState()
        data class RouteChange(val route: String) : JsApiState()
    }
}
