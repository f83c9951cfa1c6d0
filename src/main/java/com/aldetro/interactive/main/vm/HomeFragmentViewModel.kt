/*
 * Drives the home screen: it gates startup on the user-notice agreement, loads account data, syncs
 * the user's resource info and tracks the current role, then checks for and downloads that role's
 * resource package. All results reach the screen through `uiState`. Control runs from init to
 * initInfoData to queryUserResource to onRoleChange, and separately from checkIfResourceNeedUpdate
 * to handleUpdateInfo, which either calls updateResource or raises a download prompt gated by
 * shouldCheckUpdate. The `isChecking` and `isUpdating` flags, `roleId` and the stored
 * "last_cancel_update_time" are shared across these paths, and onCleared resets the flags and
 * unregisters both listeners.
 */
package com.aldetro.interactive.main.vm

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.PetNameApi
import app.intent.UrlJumpHandler
import app.res.R
import app.track.util.TrackUtils
import app.web.util.WebContainerUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.account.PrivacyAgreementBean
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.bean.resource.UpdateInfo
import com.aldetro.interactive.main.repo.UpdateAppRepo
import com.aldetro.interactive.main.repo.UpdateResourceConfigStore
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.utils.AppExecutors2
import com.aldetro.interactive.utils.NavigationBarUtil
import com.aldetro.interactive.utils.NetworkMonitor
import download.DownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

class HomeFragmentViewModel : ViewModel() {

    /**
     * Used by the background check path; it only logs and applies completed configs, never
     * touching `uiState` or `isUpdating`, and is unregistered in onCleared.
     */
    val downloadListener = LoggingDownloadListener()


    val repository by lazy { UpdateAppRepo() }
    /**
     * Starts at Init, but init immediately moves it to ShowUserNotice, or to OnLoading through
     * initInfoData when that finds a network.
     */
    val uiState = MutableStateFlow<HomeState>(HomeState.Init.instance)

    /**
     * Blocks overlapping update checks; set before the check coroutine starts and cleared in its
     * finally block and in onCleared.
     */
    val isChecking = AtomicBoolean()

    /**
     * Claimed by compareAndSet in updateResource and released only by RoleDownloadListener's
     * failure or completion callbacks, or by onCleared.
     */
    val isUpdating = AtomicBoolean()

    /**
     * Holds the latest check coroutine so a new check cancels the previous one.
     */
    private var updateJob: Job? = null


    /**
     * Marks an in-flight privacy request so a second caller gets an immediate failure instead of
     * issuing another request.
     */
    var privacyLoading = false


    /**
     * Holds only a successful result; a failure stores null, so the next call retries.
     */
    var cachedPrivacyAgreement: PrivacyAgreementBean? = null

    /**
     * Null until a successful resource sync supplies a role; onRoleChange uses null to tell a
     * first assignment from a switch.
     */
    var roleId: Int? = null
    /**
     * Holds the last URL from the resource sync, even when it could not be parsed.
     */
    var h5Url: String? = null

    init {
        // Login observation starts in every case, before the agreement check.
        viewModelScope.launch {
            observeLoginState()
        }
        // Statistics networking and data loading run only after the user notice has been agreed;
        // otherwise the notice is shown and nothing is loaded here.
        if (UserStore.isUserNoticeAgreed()) {
            TrackUtils.getStatService().enableStatNet(true)
            initInfoData()
        } else {
            uiState.value = HomeState.ShowUserNotice.instance
        }
    }

    /**
     * Without a network it only shows a toast and leaves `uiState` as it was. Otherwise it sets
     * OnLoading and, in a coroutine, authenticates, syncs resources with a no-op role callback,
     * checks the cache and then sets OnDataLoaded. If any step throws, the error is only logged
     * and the state stays at OnLoading.
     */
    fun initInfoData() {
        val mContext = GlobalConfigManager.getApplicationInstance()
        if (!NetworkMonitor.isNetworkAvailable(mContext)) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "initInfoData network error")
            NavigationBarUtil.showToastByResId(R.string.network_error)
            return
        }
        uiState.value = HomeState.OnLoading.instance
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "initInfoData start")
        viewModelScope.launch {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "initInfoData viewModelScope.launch entered")
            try {
                GlobalConfigManager.getAccountService().authAccount(false)
                queryUserResource { _, _ -> }
                // Runs after queryUserResource so it sees the roleId from this sync; that is still
                // null if the sync failed or returned no role.
                WebContainerUtils.getResourceService().checkDeleteCache(roleId)
                uiState.value = HomeState.OnDataLoaded.instance
                // Token refresh runs in a child coroutine so it does not delay OnDataLoaded or the
                // "end" log.
                launch {
                    GlobalConfigManager.getAccountService().refreshAccountToken()
                }
            } catch (e: Throwable) {
                UrlJumpHandler.logErrorWithThrowable("HomeFragmentViewModel", "initInfoData error: ${e.message}", e)
            }
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "initInfoData end")
        }
    }

    /**
     * 加载隐私政策
     */
    suspend fun loadPrivacyAndStatement(): Result<PrivacyAgreementBean> {
        // Returns the cached agreement first; otherwise, while another request is running, it
        // returns a failure rather than waiting.
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "loadPrivacyAndStatement")
        cachedPrivacyAgreement?.let {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "loadPrivacyAndStatement cached")
            return Result.success(it) }
        if (privacyLoading) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "loadPrivacyAndStatement loading")
            return Result.failure(Exception("Loading privacy and statement"))
        }
        // The flag is cleared in finally so an exception or cancellation in the request cannot
        // leave it stuck at true.
        privacyLoading = true
        val result = try {
            GlobalConfigManager.getAccountService().getPrivacyAgreement()
        } finally {
            privacyLoading = false
        }
        cachedPrivacyAgreement = result.getOrNull()
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "loadPrivacyAndStatement result:${result.isSuccess}")
        return result
    }

    /**
     * Reports a switch only when a previous role existed and differs: null→5 is false, 5→5 is
     * false, and 5→7 is true and cancels role 5's pending update. The callback runs before
     * `roleId` is updated, so it still sees the old value.
     */
    fun onRoleChange(newRoleId: Int, callBack: (roleId: Int, isUpdateRole: Boolean) -> Unit) {
        val lastRoleId = roleId
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "onRoleChange lastRoleId:${lastRoleId}, roleId:${newRoleId}")
        val isUpdate = lastRoleId != null && lastRoleId != newRoleId
        callBack(newRoleId, isUpdate)
        roleId = newRoleId
        if (isUpdate) {
            // 切换角色
            WebContainerUtils.getResourceService().cancelUpdate(lastRoleId)
        }
    }

    //查询用户资源
    suspend fun queryUserResource(callBack: (roleId: Int, isUpdateRole: Boolean) -> Unit) {
        // On failure only an error is logged, and `h5Url` and `roleId` keep their previous values.
        val result = GlobalConfigManager.getAccountService().syncAccountResourceInfo()
        result.fold(
            onSuccess = {
                val url = it.h5Url
                val webLoadUrl = try {
                    // A parse failure yields null, which skips the preload but still stores the
                    // raw URL.
                    Uri.parse(url)
                } catch (e: Throwable) {
                    null
                }
                webLoadUrl?.let {
                    //预加载
                    AppExecutors2.execute {
                        UrlJumpHandler.logMessage("HomeFragmentViewModel", "queryUserResource preload webLoadUrl:${webLoadUrl}")
                        LoadResourceHandler.preloadHtmlResource(it) {}
                    }
                }
                h5Url = url
                UrlJumpHandler.logMessage("HomeFragmentViewModel", "queryUserResource webLoadUrl:${url}")
                val roleId = it.userSystemSettingsDTO?.roleId
                if (roleId != null) {
                    onRoleChange(roleId, callBack)
                } else {
                    UrlJumpHandler.logWarning("HomeFragmentViewModel", "queryUserResource roleId is null")
                }
            },
            onFailure = {
                UrlJumpHandler.logError("HomeFragmentViewModel", "queryUserResource failed $it")
            }
        )
    }

    /**
     * A new API service is created on every call. A server answer wraps its isSuccess flag, so a
     * rejected request gives Result.success(false), while any thrown error gives Result.failure.
     */
    suspend fun updatePetName(roleId: String, petName: String): Result<Boolean> {
        return try {
            val service = WebContainerUtils.getHttpService().createApiService(PetNameApi::class.java)
            val params = hashMapOf("roleId" to roleId, "petName" to petName)
            val commonResult = service.updatePetName(params)
            Result.success(commonResult.isSuccess())
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    fun updateResource() {

        // compareAndSet lets only one caller start a download until a listener callback or
        // onCleared clears the flag.
        if (!isUpdating.compareAndSet(false, true)) {
            UrlJumpHandler.logWarning("HomeFragmentViewModel", "updating...")
            return
        }
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "updateResource start")
        // Writing 0 makes shouldCheckUpdate skip its time check, since it only applies when the
        // stored value is above 0.
        UpdateResourceConfigStore.INSTANCE.putLong(0, "last_cancel_update_time")
        viewModelScope.launch {
            WebContainerUtils.getResourceService().checkAndUpdate(
                roleId,
                roleDownloadListener
            )
        }
    }

    /**
     * Lazy, so the same instance that is passed to checkAndUpdate is the one removed in onCleared;
     * it is an inner class so its callbacks can reach `uiState` and `isUpdating`.
     */
    private val roleDownloadListener by lazy { RoleDownloadListener() }


    override fun onCleared() {
        super.onCleared()
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "onCleared")
        updateJob?.cancel()
        updateJob = null
        isChecking.set(false)
        isUpdating.set(false)
        privacyLoading = false
        // Because `repository` is lazy, this access creates it if it was never used.
        repository.releaseDownload()
        WebContainerUtils.getResourceService().removeDownloadListener(roleDownloadListener)
        WebContainerUtils.getResourceService().removeDownloadListener(downloadListener)
    }

    /**
     * Requires a roleId that is neither null nor 0, no check already running, and no download in
     * progress for that role. The check itself runs on Dispatchers.IO.
     */
    fun checkIfResourceNeedUpdate(roleId: Int?) {
        if (roleId == null || roleId == 0) {
            UrlJumpHandler.logWarning("HomeFragmentViewModel", "check update no roleId")
            return
        }
        if (isChecking.get()) {
            UrlJumpHandler.logWarning("HomeFragmentViewModel", "update is checking, don't repeat check update")
            return
        }
        if (WebContainerUtils.getResourceService().checkIsDownloading(roleId)) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "current roleId:$roleId is downloading..")
            return
        }
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "check update start, roleId:$roleId")
        isChecking.set(true)
        updateJob?.cancel()
        updateJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val updateInfo = WebContainerUtils.getResourceService().getUpdateInfo(roleId)
                UrlJumpHandler.logMessage("HomeFragmentViewModel", "check update info:$updateInfo")
                // A null info is treated the same as a zero-size update.
                if (updateInfo != null && updateInfo.updateSize > 0) {
                    handleUpdateInfo(updateInfo)
                } else {
                    // With no package to download, a changed server config is still marked and
                    // applied, and checkAndUpdate runs afterwards with the logging listener.
                    if (updateInfo != null && updateInfo.hasConfigChanged) {
                        val serverConfig = updateInfo.serverConfig
                        serverConfig.getRoleConfig()?.textHasChanged = true
                        WebContainerUtils.getResourceService().loadOrUpdateResources(roleId, serverConfig)
                    }
                    UrlJumpHandler.logMessage("HomeFragmentViewModel", "检查更新")
                    // This child coroutine outlives the try block, so `isChecking` is cleared in
                    // finally before checkAndUpdate finishes.
                    launch {
                        WebContainerUtils.getResourceService().checkAndUpdate(roleId, downloadListener)
                    }
                }
            } catch (e: Throwable) {
                UrlJumpHandler.logError("HomeFragmentViewModel", "check update error:$e")
            } finally {
                isChecking.set(false)
                UrlJumpHandler.logMessage("HomeFragmentViewModel", "check update finish")
            }
        }
    }


    /**
     * `10 shl 20` is 10,485,760 bytes. With auto-update on, 5,000,000 bytes downloads at once, and
     * 20,000,000 bytes downloads only on Wi-Fi, otherwise prompting Show(20000000). In manual mode
     * every update prompts, and every prompt is subject to shouldCheckUpdate.
     */
    private fun handleUpdateInfo(updateInfo: UpdateInfo) {
        val isOpenAutoUpdate: Boolean = GlobalConfigManager.getSettingService().isAutoUpdateResource()
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "isOpenAutoUpdate:$isOpenAutoUpdate")
        if (isOpenAutoUpdate) { //自动更新
            if (updateInfo.updateSize <= (10 shl 20)) {//小于10M
                updateResource()
            } else {//大于10M
                val mContext = GlobalConfigManager.getApplicationInstance()
                val isWifi: Boolean = NetworkMonitor.isWifiConnected(mContext)
                UrlJumpHandler.logMessage("HomeFragmentViewModel", "isWifi:$isWifi")
                if (isWifi) {
                    updateResource()
                } else {//非WIFI环境下弹框
                    if (shouldCheckUpdate()) {
                        uiState.value = HomeState.DownloadState.Show(updateInfo.updateSize)
                    }
                }
            }
        } else {//手动更新
            if (shouldCheckUpdate()) {
                uiState.value = HomeState.DownloadState.Show(updateInfo.updateSize)
            }
        }
    }

    /**
     * No stored cancel time (0 or below) allows the prompt. A stored time later than now blocks
     * it, and so does a cancel made earlier the same calendar day in the device's default time
     * zone: a cancel at 09:00 today blocks until midnight, while one from yesterday at 23:59
     * allows it.
     */
    private fun shouldCheckUpdate(): Boolean {
        val currentTime = System.currentTimeMillis()
        // 读取上次取消时间
        val lastCancelTime = UpdateResourceConfigStore.INSTANCE.getLong("last_cancel_update_time")
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "last cancel update time:$lastCancelTime,currentTime:$currentTime")
        if (lastCancelTime > 0) {
            if (currentTime < lastCancelTime) {
                // 当前时间小于上次取消时间，禁止检查
                return false
            }
            //当前时间大于上次取消弹窗时间 检查上次取消时间是否是今天
            // 解析 lastCancelTime，检查是否是今天
            val lastCalendar = Calendar.getInstance().apply {
                timeInMillis = lastCancelTime
            }
            val currentCalendar = Calendar.getInstance()
            val isToday: Boolean =
                lastCalendar[Calendar.YEAR] == currentCalendar[Calendar.YEAR] &&
                        lastCalendar[Calendar.DAY_OF_YEAR] == currentCalendar[Calendar.DAY_OF_YEAR]
            if (isToday) {
                UrlJumpHandler.logMessage("HomeFragmentViewModel", "last cancel update time is today, skip update check")
                return false
            }
        }
        return true
    }


    /**
     * Maps download callbacks to DownloadState values; only failure and completion release
     * `isUpdating`, and completion also applies the downloaded config.
     */
    inner class RoleDownloadListener : DownloadListener {
        override fun onDownloadFailed(roleId: Int, error: Throwable) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "onRolePkgDownloadFailed roleId:${roleId}")
            isUpdating.set(false)
            uiState.value = HomeState.DownloadState.OnFail.instance
        }

        override fun onDownloadCompleted(roleId: Int, serverConfig: ServerConfig) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "onRolePkgDownloadCompleted success, roleId:${roleId}")
            isUpdating.set(false)
            uiState.value = HomeState.DownloadState.OnSuccess(serverConfig.isFromBasic)
            WebContainerUtils.getResourceService().loadOrUpdateResources(roleId, serverConfig)
        }

        override fun onDownloadStarted(roleId: Int) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "onRolePkgDownloadStarted roleId:${roleId}")
            uiState.value = HomeState.DownloadState.OnStartDownload.instance
        }

        override fun onDownloadProgress(current: Long, total: Long) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "onRolePkgDownloadProgress current:$current, total:$total")
            // Integer percentage: 512 of 2048 gives 51200/2048 = 25.
            uiState.value = HomeState.DownloadState.OnProgress((current * 100 / total).toInt())
        }
    }

    /**
     * A nested, not inner, class, so it holds no reference to the ViewModel; it logs and applies
     * completed configs but changes no UI state or flags.
     */
    class LoggingDownloadListener : DownloadListener {
        override fun onDownloadFailed(roleId: Int, error: Throwable) {
            UrlJumpHandler.logError("HomeFragmentViewModel", "onRolePkgDownloadFailed roleId:${roleId}, error:${error}")
        }

        override fun onDownloadCompleted(roleId: Int, serverConfig: ServerConfig) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "onRolePkgDownloadCompleted roleId:${roleId}")
            WebContainerUtils.getResourceService().loadOrUpdateResources(roleId, serverConfig)
        }

        override fun onDownloadStarted(roleId: Int) {
        }

        override fun onDownloadProgress(current: Long, total: Long) {
            UrlJumpHandler.logMessage("HomeFragmentViewModel", "onRolePkgDownloadProgress current:$current, total:$total")
        }
    }
}
