/*
 * Runs the pendant as a decor plugin service. Show and hide intents carry a PendantShowInfo, which
 * is saved to preferences. Its webm or webp media are copied into a cache folder, and the data is
 * then applied to PendantWindowManager on the main thread. A start without such an action restores
 * the last cached data instead. An app-switch observer feeds appWatcherState, and each new state
 * re-runs checkIfShowPendantWindow to decide from the foreground component whether the window is
 * shown. onDecorDestroy tears all of this down and ends the process.
 */
package com.aldetro.interactive.pendant.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.os.Process
import com.nearme.themespace.decor.core.DecorPluginService
import com.nearme.themespace.decor.proto.DecorType
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper.logError
import com.aldetro.interactive.account.repo.WebInsetsHelper.logInfo
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import com.aldetro.interactive.pendant.PendantConstants
import com.aldetro.interactive.pendant.impl.SystemApiImpl
import com.aldetro.interactive.pendant.manager.PendantStateManager
import com.aldetro.interactive.pendant.manager.PendantWindowManager
import com.aldetro.interactive.pendant.utils.PendantAppSwitchProvider
import com.aldetro.interactive.themestore.ThemeSdkProvider
import actions.PendantActions
import annotations.JsApiExport
import app.pendant.Vibrator2
import model.ErrorEvent
import model.LifecycleEvent
import platform.PlatformApiProvider2
import app.provider.ProviderHolder
import app.pendant2.PendantPrefs
import app.pendant2.PendantResourceHelper
import app.pendant2.UriFileCopier
import app.pendant2.UriFileCopier.copyUriToFile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

@JsApiExport
class PendantService : DecorPluginService() {

    companion object {
        private const val TAG = "PendantService"
    }

    /**
     * Created on first use; supplies the foreground component that checkIfShowPendantWindow reads.
     */
    private val systemApi: Vibrator2 by lazy { SystemApiImpl() }

    /**
     * The SupervisorJob keeps one failed launch from cancelling the others. The scope is cancelled
     * in onDecorDestroy, which stops any pending copies and the state collector.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds the appWatcherState collector so observeAppSwitchState can cancel a previous one
     * before starting another, leaving only one collector.
     */
    private var collectJob: Job? = null
    /**
     * Counts show and hide commands and is compared on the main thread, so a slow earlier request
     * cannot overwrite newer data. Example: requests 1 and 2 are launched and request 1 finishes
     * copying last; it sees seq 1 against showRequestSeq 2 and does not touch the window.
     */
    private var showRequestSeq = 0

    /**
     * Starts as Initial and is handed to PendantAppSwitchProvider in observeAppSwitchState; every
     * new value re-runs the window check through collectJob.
     */
    private val appWatcherState = MutableStateFlow<LifecycleEvent>(LifecycleEvent.Initial)

    /**
     * Last data applied to the window and the default argument of checkIfShowPendantWindow, so
     * app-switch events re-check against it.
     */
    internal var currentShowInfo: PendantShowInfo? = null

    /**
     * Combines the foreground component with the lifecycle state to show cacheInfo or hide the
     * window. Every caller here switches to Dispatchers.Main before calling it.
     */
    internal fun checkIfShowPendantWindow(cacheInfo: PendantShowInfo? = currentShowInfo) {
        val component = systemApi.getComponent()
        val topPackage = component?.packageName
        val topClassName = component?.className

        val inLaunchList =
            topPackage in PendantConstants.LauncherPackages.launcherPackages
        val inGuideOrAddList =
            topClassName in PendantConstants.LauncherPackages.addItemActivities

        // After AppEnter or ActivityEnter, only the add-item activities hide the pendant. In any
        // other state, including Initial, the top package must also be a launcher. Example: in
        // Initial, a launcher package with an ordinary activity gives true, while the same package
        // showing an add-item activity gives false.
        val pendantSwitch = when {
            appWatcherState.value is LifecycleEvent.AppEnter -> !inGuideOrAddList
            appWatcherState.value is LifecycleEvent.ActivityEnter -> !inGuideOrAddList
            else -> (inLaunchList && !inGuideOrAddList)
        }

        PlatformApiProvider2.logInfo(
            TAG,
            "check is show:$pendantSwitch, state:${appWatcherState.value}" +
                    ", frontPackageName:$topPackage" +
                    ", frontActivityName:$topClassName"
        )

        if (pendantSwitch) {
            // A decision to show with no data still hides the window, so old content is not left
            // on screen.
            if (cacheInfo == null) {
                PendantWindowManager.getInstance().hide()
                PlatformApiProvider2.logErrorMessage(TAG, "check is show no data")
                return
            }
            PendantWindowManager.getInstance().setShowInfo(cacheInfo)
        } else {
            PendantWindowManager.getInstance().hide()
        }
    }

    override val decorContext: Context
        get() {
        return GlobalConfigManager.requirePluginContext()
    }

    override val decorType: DecorType
        get() {
        return DecorType.PENDANT
    }

    override val initSDK: ProviderHolder
        get() {
        return ThemeSdkProvider.getProvider()
    }

    /**
     * Returning null means no client can bind; the service is driven only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDecorCreate() {
        PlatformApiProvider2.logInfo(TAG, "onDecorCreate")
        // Marks the service as running with 1 in the shared helper state; onDecorDestroy sets it
        // back to 0.
        PendantServiceHelper.serviceState.set(1)
        observeAppSwitchState()
    }

    override fun onDecorDestroy() {
        // Sends a develop event with errorType 3 and serviceErrorType 1 on every destroy, but only
        // when an emitter is returned.
        PendantStateManager.getInstance().createStatEmitter("develop")?.apply {
            val map = mapOf("errorType" to 3, "serviceErrorType" to 1)
            params.putAll(map)
            fire()
        }

        val myPid = Process.myPid()
        PlatformApiProvider2.logInfo(TAG, "onDecorDestroy:$myPid")
        PendantServiceHelper.serviceState.set(0)

        // The collector and observer are stopped first so no new window checks are queued. Then
        // the window is hidden, the scope cancelled and the process killed, so nothing runs after
        // killProcess.
        collectJob?.cancel()
        collectJob = null
        PendantAppSwitchProvider.unregisterObserver(this)
        PendantAppSwitchProvider.registered = false
        PendantWindowManager.getInstance().hide()
        scope.cancel()
        Process.killProcess(myPid)
    }

    override fun onLowMemory() {
        PlatformApiProvider2.logInfo(TAG, "onLowMemory")
        // Cancels the window's timer task before passing the low-memory callback on.
        PendantWindowManager.getInstance().cancelTimerTask()
        super.onLowMemory()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PlatformApiProvider2.logPendantInfo(TAG, "onStartCommand startId:${startId}, action:${intent?.action}")
        val action = intent?.action

        // Show and Hide take the same path; the payload, not the action, decides what the window
        // ends up showing.
        if (action == PendantActions.Show.config.value || action == PendantActions.Hide.config.value) {
            val showInfo = intent?.extras?.getParcelable<PendantShowInfo>("data")
            if (showInfo != null) {
                // Incremented on the calling thread before the launch, so sequence numbers follow
                // the order in which commands arrived.
                val seq = ++showRequestSeq
                scope.launch {
                    PlatformApiProvider2.logInfo(
                        TAG,
                        "roleId:${showInfo.roleId},${showInfo.textHasChange},${showInfo.roleVersion}" +
                                ",${showInfo.resourceId}"
                    )
                    PlatformApiProvider2.logInfo(
                        TAG,
                        "roleId:${currentShowInfo?.roleId},${currentShowInfo?.textHasChange},${currentShowInfo?.roleVersion},${currentShowInfo?.resourceId}"
                    )
                    // Store the new pendant data and copy its videos locally when it differs from the cache
                    val cachedInfo = PendantResourceHelper.getCachedPendantData()
                    // When cached data exists and checkHasChange reports no difference, nothing is
                    // saved or copied, but the window is still refreshed below.
                    if (cachedInfo != null && !cachedInfo.checkHasChange(showInfo)) {
                        PlatformApiProvider2.logInfo("PendantResourceHelper", "data no change")
                    } else {
                        PlatformApiProvider2.logInfo("PendantResourceHelper", "updateResource start")
                        // A first load or a different roleId clears the stored view data and
                        // resets the window's currentIndex to 0 on the main thread.
                        if (cachedInfo == null || cachedInfo.roleId != showInfo.roleId) {
                            // Preferences are opened on first need from the application instance,
                            // as pendant_prefs with mode 0.
                            if (PendantPrefs.prefs == null) {
                                PendantPrefs.prefs = GlobalConfigManager.getApplicationInstance().getSharedPreferences("pendant_prefs", 0)
                            }
                            PendantPrefs.prefs!!.edit().remove("KEY_PENDANT_VIEW_DATA").apply()
                            val windowManager = PendantWindowManager.getInstance()
                            val lastRoleId = cachedInfo?.roleId
                            val currentRoleId = showInfo.roleId
                            PlatformApiProvider2.logInfo(
                                windowManager.tag,
                                "onRoleChange\uff0clastRoleId\uff1a$lastRoleId, currentRoleId:$currentRoleId"
                            )
                            withContext(Dispatchers.Main) {
                                windowManager.currentIndex = 0
                            }
                        }
                        // A failure to serialize or save is only logged and does not stop the
                        // media copy that follows.
                        runCatching {
                            val json = PlatformApiProvider2.toJson(showInfo)
                            if (json != null) {
                                if (PendantPrefs.prefs == null) {
                                    PendantPrefs.prefs = GlobalConfigManager.getApplicationInstance().getSharedPreferences("pendant_prefs", 0)
                                }
                                PendantPrefs.prefs!!.edit().putString("KEY_PENDANT_DATA", json).apply()
                            }
                        }.onFailure {
                            PlatformApiProvider2.logErrorMessage("PendantResourceHelper", "updatePendantData error:$it")
                        }
                        val pendantResources = showInfo.pendantResources
                        if (pendantResources != null) {
                            for (resource in pendantResources) {
                                // Resources without a data list and entries without play data are
                                // skipped.
                                val pendantDataList = resource.pendantDataList ?: continue
                                for (data in pendantDataList) {
                                    val play = data.play ?: continue
                                    val availableFileName = play.availableFileName
                                    // Only entries with a non-empty file name and webm or webp
                                    // media are copied; all others are logged and skipped.
                                    if (availableFileName.isNotEmpty() && (play.isWebm || play.isWebp)) {
                                        val uriStr = play.uri
                                        // Each copy is wrapped on its own, so a bad URI or failed
                                        // copy skips just that file.
                                        runCatching {
                                            val uri = Uri.parse(uriStr)
                                            // Falls back to the app cache directory when GlobalConfigManager.cacheDir is
                                            // null.
                                            val cacheRoot = GlobalConfigManager.cacheDir ?: GlobalConfigManager.getApplicationInstance().cacheDir
                                            val videoDir = File(cacheRoot, "ai_desk_pendant_videos")
                                            val targetFile = File(videoDir, availableFileName)
                                            // Canonical paths plus the trailing separator reject
                                            // names that leave the folder. A name such as
                                            // ../x.webm resolves outside ai_desk_pendant_videos
                                            // and is not copied. A sibling folder whose name only
                                            // starts with the same prefix also fails the check.
                                            val videoDirPath = videoDir.canonicalPath + File.separator
                                            if (targetFile.canonicalPath.startsWith(videoDirPath)) {
                                                uri.copyUriToFile(targetFile)
                                            } else {
                                                PlatformApiProvider2.logErrorMessage(
                                                    "FileProviderUtils",
                                                    "copyUriToLocal invalid file name:$availableFileName"
                                                )
                                            }
                                        }.onFailure {
                                            PlatformApiProvider2.logErrorMessage(
                                                "FileProviderUtils",
                                                "copyUriToLocal error:${it.message}"
                                            )
                                        }
                                    } else {
                                        PlatformApiProvider2.logErrorMessage(
                                            "PendantResourceHelper",
                                            "\u4e0d\u652f\u6301\u7684\u89c6\u9891\u683c\u5f0f: ${play.uri},$availableFileName"
                                        )
                                    }
                                }
                            }
                        }
                        PlatformApiProvider2.logInfo("PendantResourceHelper", "updateResource end")
                    }
                    withContext(Dispatchers.Main) {
                        // Only the latest show command applies its data to the window.
                        if (seq == showRequestSeq) {
                            // Stored before the check so that later app-switch events re-evaluate
                            // against this data.
                            currentShowInfo = showInfo
                            checkIfShowPendantWindow(showInfo)
                        }
                    }
                }
            } else {
                GlobalConfigManager.applyDevelopConfig(
                    ErrorEvent.SourceError.DataIsNull("PendantService.onStartCommand")
                )
                PlatformApiProvider2.logPendantWarning("PendantShowInfo is null")
            }
        } else {
            // No show/hide action: restore the pendant from the cached data
            val cacheInfo = PendantResourceHelper.getCachedPendantData()
            if (cacheInfo != null) {
                PlatformApiProvider2.logInfo(TAG, "cacheInfo roleId:${cacheInfo.roleId}")
                // Switches to Main so the window is updated from the main thread, as on the show
                // path.
                scope.launch {
                    withContext(Dispatchers.Main) {
                        currentShowInfo = cacheInfo
                        checkIfShowPendantWindow(cacheInfo)
                    }
                }
            } else {
                // A missing cache is reported as a develop event and the command still completes
                // normally.
                GlobalConfigManager.applyDevelopConfig(
                    ErrorEvent.SourceError.DataIsNull("PendantService.onStartCommand.cache")
                )
                PlatformApiProvider2.logPendantWarning("cache PendantShowInfo is null")
            }
        }
        // Returns the superclass result, so the restart mode is left to DecorPluginService.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun observeAppSwitchState() {
        val addItemActivities = PendantConstants.LauncherPackages.addItemActivities
        val launcherPackages = PendantConstants.LauncherPackages.launcherPackages

        // The provider gets this flow before registering, so its events land in the flow this
        // service collects.
        PendantAppSwitchProvider.switchState = appWatcherState

        PlatformApiProvider2.logInfo(
            "PendantAppSwitchProvider",
            "registerAppSwitchObserver registed:${PendantAppSwitchProvider.registered}"
        )
        // Removes a registration left from an earlier create, so the observer is not registered
        // twice.
        if (PendantAppSwitchProvider.registered) {
            PendantAppSwitchProvider.unregisterObserver(this)
            PendantAppSwitchProvider.registered = false
        }
        runCatching {
            // The flag is set before registering and cleared on failure, so it stays true only
            // when registerObserver did not throw.
            PendantAppSwitchProvider.registered = true
            PendantAppSwitchProvider.registerObserver(
                this,
                addItemActivities,
                launcherPackages
            )
        }.onFailure {
            PlatformApiProvider2.logErrorMessage(
                "PendantAppSwitchProvider",
                "registerAppSwitchObserver failede: ${it.message ?: "Unknown error"}"
            )
            PendantAppSwitchProvider.registered = false
        }

        // Cancels any previous collector first. A StateFlow hands its current value to a new
        // collector, so the window is checked once right away against currentShowInfo.
        collectJob?.cancel()
        collectJob = scope.launch {
            appWatcherState.collect {
                PlatformApiProvider2.logInfo(TAG, "switch state:$it")
                withContext(Dispatchers.Main) {
                    checkIfShowPendantWindow()
                }
            }
        }
    }

}
