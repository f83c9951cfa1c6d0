package com.aldetro.interactive.pendant.manager

import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.View
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.bean.pendant.Bubble
import com.aldetro.interactive.bean.pendant.PendantData
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import com.aldetro.interactive.bean.pendant.Play
import com.aldetro.interactive.bean.pendant.WallpaperData
import com.aldetro.interactive.bean.pendant.deepCopy
import com.aldetro.interactive.pendant.PendantConstants
import com.aldetro.interactive.pendant.WallpaperActionConnection
import com.aldetro.interactive.pendant.data.PendantViewData
import com.aldetro.interactive.pendant.impl.PendantViewListenerImpl
import com.aldetro.interactive.pendant.impl.WebmPlayerImpl
import com.aldetro.interactive.pendant.impl.WebpPlayerImpl
import com.aldetro.interactive.pendant.widget.PendantView
import logging.LogUtil
import model.ErrorEvent
import platform.PlatformApiProvider2
import app.pendant.FilePresenter
import app.pendant.Priority
import app.pendant2.PendantPrefs
import app.pendant2.PendantResourceHelper
import app.pendant2.PendantResourceHelper.getAvailableFile
import app.pendant2.PendantResourceHelper.getAvailablePlay
import rules.RuleManager
import settings.PendantSettingsStore
import trigger.rule.Rule
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Floating pendant window used as a process-wide singleton through getInstance. setShowInfo stores
 * the config and shows the window. play and playByAction run an action's animation through a
 * FilePresenter, may show a bubble, and may update the wallpaper in the background. hide tears all
 * of this down again.
 */
class PendantWindowManager(context: Context) : FloatingWindow(context) {

    /**
     * One presenter is kept and reused while the format key stays the same. It is replaced when
     * switching between webp and webm, and it is released and nulled after a failed show or in
     * hide.
     */
    private var player: FilePresenter? = null
    /**
     * Holds the actions that have a play in the current show info and is rebuilt by setShowInfo
     * with clear and then addAll. It decides in resetState whether combo and double click are
     * enabled and what the position white list is. It may hold the same action twice.
     */
    private val actionStates = CopyOnWriteArrayList<String>()
    /**
     * Set only after player.show succeeds. setShowInfo uses it to hot-swap the resource of the
     * running action, and getAvailablePlay uses it to decide whether lastPlay may be reused.
     */
    private var currentAction: String? = null
    /**
     * Recorded by play before playback starts, whether or not playback succeeds. play compares it
     * so that a first double click gets past the busy check. hide clears it.
     */
    private var lastAction: String? = null
    /**
     * The JvmName on the setter keeps the property setter's JVM signature apart from the
     * setShowInfo(data) function below. The value is a deep copy, so later edits to the caller's
     * object do not leak in.
     */
    @set:JvmName("assignShowInfo")
    var showInfo: PendantShowInfo? = null
    /**
     * The play that last started successfully. getAvailablePlay falls back to it only while
     * currentAction is "not_in_edge".
     */
    private var lastPlay: Play? = null
    /**
     * The delayed "not_in_edge" fallback posted by setShowInfo. It is removed before a new one is
     * posted and again in hide, so at most one stays pending.
     */
    private var hideRunnable: Runnable? = null
    /**
     * The connection is created on first use of value. hide reads value too, so hide creates the
     * connection if play never did.
     */
    private val vipManager = lazy { WallpaperActionConnection() }
    /**
     * Because of the SupervisorJob, a failing wallpaper job does not cancel other jobs. hide uses
     * cancelChildren, which stops running jobs but leaves the scope usable for later plays.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var viewListener: PendantViewListenerImpl? = null
    var currentIndex: Int = 0
    /**
     * At most one bubble window exists. showBubble replaces it, and cancelTimerTask clears it.
     */
    var bubbleWindow: BubbleWindow? = null

    /** How many bubble requests came in; every fifth one (0, 5, 10...) shows a bubble. */
    var showBubbleTimes: Int = 0
    private var bubbles: List<Bubble>? = null

    // 视图配置
    override fun getWidth(): Int = PendantConstants.baseValue
    override fun getHeight(): Int = PendantConstants.baseValue
    /**
     * A saved position that is missing or cannot be parsed is logged and treated as absent, so the
     * pendant falls back to the default corner.
     */
    override fun getOffset(): Point {
        val result = runCatching {
            PlatformApiProvider2.jsonToObject(
                PendantViewData::class.java,
                PendantPrefs.getPref("KEY_PENDANT_VIEW_DATA")
            ) as PendantViewData?
        }
        result.exceptionOrNull()?.let {
            WebInsetsHelper.logError(
                    PlatformApiProvider2.tagPrefix,
                    "PendantResourceHelper",
                    "getCachedPendantViewData error:$it"
            )
        }
        val pendantViewData = result.getOrNull()
        WebInsetsHelper.logInfo(
                PlatformApiProvider2.tagPrefix,
                TAG,
                "initPosition x:${pendantViewData?.x}, y:${pendantViewData?.y}"
        )
        // A saved position is used only when both coordinates are non-negative. Otherwise the
        // pendant is placed at the bottom right, inset by GlobalConfigManager.dpToPx(28) horizontally and GlobalConfigManager.dpToPx(149)
        // vertically.
        return if (pendantViewData != null && pendantViewData.x >= 0 && pendantViewData.y >= 0) {
            Point(pendantViewData.x, pendantViewData.y)
        } else {
            // 默认右下角
            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels
            val width = PendantConstants.baseValue
            val height = PendantConstants.baseValue
            // For example, with widthPixels 1080, baseValue 200 and dpToPx(28) returning 84, x is
            // 1080 - 200 - 84 = 796. y is worked out the same way from the height with the 149 dp
            // inset.
            val x = screenWidth - width - GlobalConfigManager.dpToPx(28)
            val y = screenHeight - height - GlobalConfigManager.dpToPx(149)
            Point(x, y)
        }
    }

    // 视图创建/销毁
    override fun createView(): View {
        // A new listener is made for each created view, so hide can detach it and drop its state
        // without touching older views.
        val pendantView = PendantView(context, null)
        // 初始化事件监听
        viewListener = PendantViewListenerImpl(this@PendantWindowManager)
        pendantView.setPendantViewListener(viewListener)

        // 初始化布局参数
        val params = layoutParams
        pendantView.layoutParams = params
        pendantView.layoutParams = params

        return pendantView
    }

    /**
     * Pending work is stopped first: the delayed fallback, the listener and the player are cleared
     * before super.hide removes the view. Afterwards all session state is reset, so a later
     * setShowInfo starts from scratch. cancelChildren stops wallpaper jobs still queued on this
     * class's scope.
     */
    override fun hide() {
        // 移除延迟任务
        hideRunnable?.let { pendantView?.removeCallbacks(it) }
        hideRunnable = null

        // 清理监听器
        pendantView?.setPendantViewListener(null)

        // 清理播放器资源
        player?.release()
        player = null

        super.hide()

        lastAction = null
        viewListener?.resetState()
        viewListener = null
        // 清理数据
        showInfo = null
        scope.coroutineContext.cancelChildren()

        vipManager.value.release(GlobalConfigManager.getApplicationInstance())

        cancelTimerTask()

        bubbles = null
        RuleManager.release()
    }

    /**
     *  关闭气泡窗口
     */
    fun cancelTimerTask() {
        bubbleWindow?.hide()
        bubbleWindow = null
    }


    /**
     * The centre comes from layoutParams with integer division. For x 100, y 200 and a 150×150
     * size, the result is (175, 275).
     */
    fun getCenterPoint(): Point {
        val x = layoutParams.x
        val y = layoutParams.y
        val width = layoutParams.width
        val height = layoutParams.height
        return Point(x + (width / 2), y + (height / 2))
    }

    /**
     * This is null before createView runs, after hide, or if the view is not a PendantView.
     */
    val pendantView: PendantView?
        get() = view as? PendantView

    /**
     * Any one of the five checks makes the pendant count as busy. When pendantView is null the
     * edge check compares null with "not_in_edge", so the method returns true.
     */
    fun isNearEdgeOrDragging(): Boolean {
        return if (pendantView?.isDragging ?: false) {
            true
        } else if (pendantView?.screenHolder?.edgeLocation != "not_in_edge") {
            // 检查窗口是否靠近边缘
            true
        } else if (viewListener?.dismissCallback != null) {
            true
        } else if (pendantView?.comboActive ?: false) {
            true
        } else if (pendantView?.doubleClickActive ?: false) {
            true
        } else {
            false
        }
    }

    /**
     * Goes through WebInsetsHelper.logError, so these messages are logged at error level.
     */
    fun logDebug(message: String) {
        WebInsetsHelper.logError(PlatformApiProvider2.tagPrefix, TAG, message)
    }

    // 播放管理
    fun play(pendantData: PendantData, playPriority: Priority, completion: () -> Unit): Boolean {
        val isVisible = view?.visibility == View.VISIBLE
        if (!isVisible) {
            logDebug("窗体未显示,不执行动作:${pendantData.action}")
            return false
        }

        Log.i(
            PlatformApiProvider2.tagPrefix + TAG,
                "触发动作:${pendantData.action}, playPriority:$playPriority"
        )
        // A double click that follows a different action while the pendant is off the edge skips
        // the busy check entirely.
        val isNotInEdgeDoubleClick =
            pendantData.action == "action_double_click" &&
                    lastAction != "action_double_click" &&
                    pendantView?.screenHolder?.edgeLocation == "not_in_edge"
        if (!isNotInEdgeDoubleClick) {
            // The busy check applies only to Priority.Low. A combo click while combo is already
            // active also skips it. For example, a low-priority tap while dragging returns false.
            if ((pendantData.action != "action_combo_click" ||
                                pendantView?.comboActive != true) &&
                        playPriority == Priority.Low.INSTANCE
            ) {
                if (isNearEdgeOrDragging()) {
                    logDebug("挂件在贴边或拖拽中,不执行动作:${pendantData.action}")
                    return false
                }
            }
        }

        lastAction = pendantData.action
        playAction(pendantData.action, pendantData.play, completion)
        // Drag actions never raise bubbles, and an empty bubble list is ignored.
        if (pendantData.action != "action_drag") {
            pendantData.bubbles?.takeIf { it.isNotEmpty() }?.let { showBubble(it) }
        }

        // Wallpaper work runs only if the desktop switch or the lock screen switch is on. With
        // both off, play returns true right after starting the animation.
        val desktopSwitch = PendantSettingsStore.getBoolean(context, "desktop_switch")
        LogUtil.log("PendantSettingsUtil", "desktopSwitch:$desktopSwitch")
        WebInsetsHelper.logInfo(
            PlatformApiProvider2.tagPrefix, TAG, "desktopSwitch:$desktopSwitch"
        )
        if (!desktopSwitch) {
            val lockScreenSwitch =
                PendantSettingsStore.getBoolean(
                    context, "lock_screen_switch"
                )
            LogUtil.log("PendantSettingsUtil", "lockScreenSwitch:$lockScreenSwitch")
            WebInsetsHelper.logInfo(
                PlatformApiProvider2.tagPrefix, TAG, "lockScreenSwitch:$lockScreenSwitch"
            )
            if (!lockScreenSwitch) {
                return true;
            }
        }
        // On the IO scope, picks today's wallpaper for this role and action. It then hops to Main
        // to hand the wallpaper to the connection.
        scope.launch {
            // A missing showInfo falls back to role 0, the same default that
            // playWallpaperCoroutine uses.
            val rolId = showInfo?.roleId ?: 0
            val action = pendantData.action;
            val resourceType = pendantData.resourceType;
            var wallpaperData = pendantData.deskTopWallpaper
            if (wallpaperData == null) {
                WebInsetsHelper.logError(
                    PlatformApiProvider2.tagPrefix,
                    "PendantResourceHelper",
                    "getOrPutTodayWallpaper wallpaperData is null, action:" +
                            "$action, rolId:$rolId"
                )

            } else {
                WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantResourceHelper",
                                "getOrPutTodayWallpaper action:$action, wallpaperData:$wallpaperData"
                                )
                // When resourceType is 101, the cache is skipped and pendantData's wallpaper is
                // used as given.
                if (resourceType != 101) {
                    val calendar = Calendar.getInstance()
                    // Builds year-month-day without zero padding. Calendar.MONTH counts from zero,
                    // so one is added.
                    val currentDate = "${calendar.get(Calendar.YEAR)}-" +
                            "${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)}"
                    // The key is made of the role and the edge-attach code of the action. For role
                    // 7 with no mapping for the action, the key is "today_wallpaper_7_".
                    val sourceCode = (PendantConstants.EdgeAttachStates.edgeAttachMap as Map<*, *>)[action]
                    val wallpaperKey = "today_wallpaper_${rolId}_${sourceCode
                        ?: ""}"
                    val pref = PendantSettingsStore.getString(context,wallpaperKey)
                    val savedWallpaperData: WallpaperData? =  if (pref != null) {
                        Log.i(
                            PlatformApiProvider2.tagPrefix + "PendantResourceHelper",
                            "getOrPutTodayWallpaper cache str:$pref")
                        PlatformApiProvider2.jsonToObject(WallpaperData::class.java,pref) as WallpaperData?
                    } else {
                        null
                    }
                    // 缓存的壁纸需在当前配置中仍可找到，否则视为无缓存
                    var cacheWallpaperData: WallpaperData? = null
                    if (savedWallpaperData != null) {
                        val matched = PendantResourceHelper.getCachedPendantData()?.pendantResources
                            ?.firstNotNullOfOrNull { resource ->
                                resource.pendantDataList?.filter { it1 ->
                                    it1.action == action
                                }?.filter { item ->
                                    item.priorityDisplay == null || PendantShowInfo.checkPriorityIsInTime(
                                        item.priorityDisplay!!
                                    )
                                }?.takeIf { it.isNotEmpty() }
                                    ?.firstOrNull { it1 ->
                                        it1.deskTopWallpaper?.id == savedWallpaperData.id
                                    }?.deskTopWallpaper
                            }
                        if (matched != null) {
                            Log.i(
                                PlatformApiProvider2.tagPrefix + "PendantResourceHelper",
                                "getOrPutTodayWallpaper find wallpaper:$matched"
                            )
                            savedWallpaperData.url = matched.url
                            cacheWallpaperData = savedWallpaperData
                        } else {
                            WebInsetsHelper.logError(
                                PlatformApiProvider2.tagPrefix, "PendantResourceHelper",
                                "getOrPutTodayWallpaper no wallpaper for action:$action")
                        }
                    }
                    // This writes today's date onto the wallpaper object taken from pendantData,
                    // before it is possibly saved.
                    wallpaperData.useDate = currentDate
                    // With no usable cache, today's config wallpaper is saved under the key and
                    // then used.
                    if (cacheWallpaperData == null) {
                        Log.i(
                            PlatformApiProvider2.tagPrefix + "PendantResourceHelper",
                            "getOrPutTodayWallpaper save wallpaper:$wallpaperData"
                        )
                        PlatformApiProvider2.toJson(wallpaperData)?.let {
                            PendantSettingsStore.putString(context,wallpaperKey, it)
                        }
                    } else {
                        PlatformApiProvider2.logInfo(
                            "PendantResourceHelper",
                            "getOrPutTodayWallpaper use saved wallpaper:$cacheWallpaperData"
                        )
                        // On the same day the cached wallpaper is reused, so the wallpaper does
                        // not change within a day.
                        if (currentDate == cacheWallpaperData.useDate) {
                            PlatformApiProvider2.logInfo(
                                "PendantResourceHelper",
                                "getOrPutTodayWallpaper use same date wallpaper:$cacheWallpaperData"
                            )
                            wallpaperData = cacheWallpaperData
                        } else {
                            // On a new day with resourceType 2, the wallpaper that
                            // getCurrentActionPlayInfo returns for the cached index is saved and
                            // played. return@launch then skips the final play, so the wallpaper is
                            // set only once.
                            if (resourceType == 2) {
                                PlatformApiProvider2.logInfo(
                                    "PendantResourceHelper",
                                    "getOrPutTodayWallpaper use seq wallpaper:$cacheWallpaperData"
                                )
                                PendantResourceHelper.getCachedPendantData()?.
                                getCurrentActionPlayInfo(action, cacheWallpaperData.index)
                                        ?.deskTopWallpaper?.let {
                                    it.useDate = currentDate
                                    PlatformApiProvider2.logInfo(
                                        "PendantResourceHelper",
                                        "getOrPutTodayWallpaper use next wallpaper:$it"
                                    )
                                    PendantSettingsStore.putString(
                                        context, wallpaperKey, PlatformApiProvider2.toJson(it)!!
                                    )
                                    withContext(Dispatchers.Main) {
                                        playWallpaperCoroutine(it, pendantData)
                                    }
                                    return@launch
                                } ?: run {
                                    PlatformApiProvider2.logInfo(
                                        "PendantResourceHelper", "getOrPutTodayWallpaper no next wallpaper"
                                    )
                                }
                            } else {
                                PlatformApiProvider2.logInfo(
                                    "PendantResourceHelper",
                                    "getOrPutTodayWallpaper use reset wallpaper:$wallpaperData"
                                )
                            }
                            // For a new day, this overwrites the cache with the config wallpaper
                            // so that tomorrow compares against today's date.
                            PendantSettingsStore.putString(
                                context, wallpaperKey, PlatformApiProvider2.toJson(wallpaperData)!!
                            )
                        }
                    }
                }
            }
            // wallpaperData can still be null here, when pendantData had none. The null is passed
            // on to the connection.
            val finalWallpaperData = wallpaperData
            withContext(Dispatchers.Main) {
                playWallpaperCoroutine(finalWallpaperData, pendantData)
            }
        }
        return true
    }

    /**
     * Stores the list and shows one of its bubbles on every fifth request. hide() clears it.
     */
    private fun showBubble(list: List<Bubble>) {
        bubbles = list
        // random throws on an empty list. play calls this only with a non-empty list.
        val bubble = list.random()
        // The count is read before it is incremented, so requests 1, 6, 11... show a bubble.
        val offset = showBubbleTimes % 5
        WebInsetsHelper.logInfo(
            PlatformApiProvider2.tagPrefix, TAG,
            "showBubble bubble:$bubble, showBubbleTimes:$showBubbleTimes, offset:$offset"
        )
        // Starting at 0, the first call has offset 0 and shows a bubble, leaving the count at 1.
        // The next four calls, with offsets 1 to 4, only store the list.
        showBubbleTimes++
        if (offset == 0) {
            // Only one bubble is kept: an earlier one is closed before the new window is made.
            bubbleWindow?.hide()
            // Closing the bubble itself runs cancelTimerTask, which clears bubbleWindow.
            val window = BubbleWindow(context) { cancelTimerTask() }
            bubbleWindow = window
            // Without a pet view the window is kept but not shown.
            pendantView?.screenHolder?.let { window.showBubble(bubble, it) }
        }
    }

    /**
     * 通过action触发动作
     */
    fun playByAction(action: String, completion: () -> Unit): Boolean {
        WebInsetsHelper.logInfo(
            PlatformApiProvider2.tagPrefix,
            TAG, "通过action:$action,触发动作"
        )
        val curAction: PendantData? = showInfo?.getCurrentActionPlayInfo(action)
        if (curAction != null) {
            return play(curAction, Priority.Low.INSTANCE, completion)
        } else {
            playFallback(action)
            return false
        }
    }

    /**
     * Plays the action with no preferred resource and a no-op completion, so getAvailablePlay
     * picks the resource.
     */
    fun playFallback(action: String) {
        playAction(action, null) {}
    }

    // 播放逻辑
    fun playAction(action: String, preferredPlay: Play?, completion: () -> Unit) {
        // This resolves to the private getAvailablePlay below, not the imported extension.
        val available = getAvailablePlay(action, preferredPlay)
        if (available == null) {
            logDebug("无可用挂件播放资源")
            GlobalConfigManager.applyDevelopConfig(
                    ErrorEvent.PlayerError.ResourceError(
                            preferredPlay?.uri ?: "",
                            action,
                            showInfo?.roleId
                    )
            )
            completion()
            return
        }

        val container = pendantView?.pendantContainer
        if (container == null) {
            logDebug("挂件容器为空，无法播放视频 $available")
            completion()
            return
        }

        // The webp flag is checked first. Any other format is reported as FormatError and ends the
        // call.
        val key =
                when {
                    available.isWebp -> "webp"
                    available.isWebm -> "webm"
                    else -> {
                        logDebug("不支持的视频格式: $available")
                        GlobalConfigManager.applyDevelopConfig(
                                ErrorEvent.PlayerError.FormatError(
                                        available.uri,
                                        action,
                                        showInfo?.roleId
                                )
                        )
                        completion()
                        return
                    }
                }

        // Switching format releases the old presenter before the new one is made, so two
        // presenters never hold the container at once.
        if (player?.key != key) {
            player?.release()
            player =
                    when (key) {
                        "webp" -> WebpPlayerImpl()
                        "webm" -> WebmPlayerImpl()
                        else -> return
                    }
        }

        // Shake-phone always plays once. Other actions follow the loop flag of their resource.
        val isLoop =
                if (action == "action_shake_phone") false else available.loop
        val file = available.getAvailableFile()
        if (file == null) {
            completion()
            return
        }

        // The comparison with true treats a null player as a failed show.
        val ret = player?.show(file, isLoop, container, completion) == true
        if (ret) {
            // State is updated only on success, so getAvailablePlay's fallback and setShowInfo's
            // hot-swap see the last play that actually started.
            currentAction = action
            lastPlay = available
        } else {
            GlobalConfigManager.applyDevelopConfig(
                    ErrorEvent.PlayerError.PlayVideoError(
                            available.uri,
                            action,
                            showInfo?.roleId
                    )
            )
            player?.release()
            player = null
            completion()
        }
    }

    /**
     * Only reads state on the calling thread. The wallpaper is set inside a job launched on the
     * connection's own scope, so this returns at once.
     */
    private fun playWallpaperCoroutine(
        wallpaperData: WallpaperData?,
        pendantData: PendantData
    ) {
        val connection = vipManager.value
        val application = GlobalConfigManager.getApplicationInstance()
        val roleId = this@PendantWindowManager.showInfo?.roleId ?: 0
        val lockScreenWallpaper = pendantData.lockScreenWallpaper
        connection.scope.launch {
            connection.setWallpaper(wallpaperData, lockScreenWallpaper, application, roleId)
        }
    }

    companion object {

        private const val TAG = "PendantWindowManager"

        /**
         * Created once, on first getInstance, with the application context. SYNCHRONIZED makes
         * concurrent first calls share one instance.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PendantWindowManager(GlobalConfigManager.getApplicationInstance())
        }

        fun getInstance() = INSTANCE
    }

    // 状态管理
    private fun resetState() {
        // 根据动作配置更新视图
        pendantView?.enableComboClick = (actionStates.any {
            it ==
                    "action_combo_click"
        })
        pendantView?.enableDoubleClick = (actionStates.any {
            it ==
                    "action_double_click"
        })
        pendantView?.setPositionWhiteList(actionStates)
    }

    /**
     * With no previous showInfo, needReset is true. Changed data is deep-copied, the action list
     * is rebuilt, and the running animation may be swapped. If the window already exists the
     * method stops there; otherwise it shows the window, reports exposure and schedules the
     * "not_in_edge" fallback.
     */
    fun setShowInfo(data: PendantShowInfo) {
        // 对比数据是否更新
        val needReset = showInfo?.checkHasChange(data) ?: true
        var newPlay: Play? = null
        run {
            if (!needReset) {
                WebInsetsHelper.logInfo(
                    PlatformApiProvider2.tagPrefix,
                    TAG,
                    "show data no change:" + (view != null)
                )

            } else {
                showInfo = data.deepCopy()

                // 收集有效actions
                val list = ArrayList<String>()
                data.pendantResources?.forEach {
                    it.pendantDataList?.forEach {
                        // Entries without a play are skipped. Their actions are not added, so they
                        // do not enable gestures.
                        if (it.play != null) {
                            // Hot swap case: the same action is playing and the file name matches,
                            // but the uri differs. For example, an updated resource with the same
                            // name is replayed in place.
                            if (it.action == currentAction &&
                                (lastPlay?.availableFileName == it.play?.availableFileName) &&
                                (lastPlay?.uri != it.play?.uri)
                            ) {
                                newPlay = it.play
                            }
                            list.add(it.action)
                        }
                    }
                }

                actionStates.clear()
                actionStates.addAll(list)

                Log.i(PlatformApiProvider2.tagPrefix + TAG, "initData actionStates:$actionStates")

                // 处理播放切换
                WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, TAG, "initData newPlay:$newPlay")
                newPlay?.let {
                    playAction(currentAction!!, it) {}
                }
                resetState()
            }
        }

        // An existing window keeps showing. Only its data and gesture settings are refreshed
        // above.
        if (view != null) return

        // 显示逻辑
        val showInfo = showInfo
        if (showInfo == null) {
            Log.w(PlatformApiProvider2.tagPrefix + TAG, "show data is null")
            GlobalConfigManager.applyDevelopConfig(
                ErrorEvent.SourceError.DataIsNull("PendantWindowManager.show")
            )
            return
        }
        var actions = actionStates
        // A config with no playable actions hides the window and reports DataNotValid instead of
        // showing it.
        if (actions.isEmpty()) {
            Log.i(PlatformApiProvider2.tagPrefix + TAG, "视图动作配置为空，无法显示挂件")
            GlobalConfigManager.applyDevelopConfig(ErrorEvent.SourceError.DataNotValid())
            hide()
            return
        } else {
            super.show()
            resetState()
        }

        // 曝光上报
        val roleId = showInfo.roleId
        // The exposure stat fires only on the show path, not when an existing window gets new
        // data.
        PendantStateManager.getInstance().createStatEmitter("aipets_view")?.let {
            it.params["page_id"] = "screen_widget"
            it.putRoleId(roleId)
            it.fire()
        }

        // 延迟执行
        hideRunnable?.let { pendantView?.removeCallbacks(it) }
        val runnable = Runnable { playFallback("not_in_edge") }
        hideRunnable = runnable
        pendantView?.postDelayed(
                runnable, 250L)
    }

    /**
     * Tries, in order: the preferred play if its file exists; the showInfo entry for the action;
     * for actions other than "not_in_edge", lastPlay while the current action is "not_in_edge";
     * and finally showInfo's "not_in_edge" play. Otherwise it returns null.
     */
    private fun getAvailablePlay(action: String, preferredPlay: Play?): Play? {
        // 优先检查preferredPlay
        preferredPlay?.let { if (it.getAvailableFile() != null) return it }

        // 从pendantInfo中获取
        showInfo?.let { data ->
            data.getAvailablePlay(action)?.let {
                return it
            }
        }

        // not_in_edge 动作没有可回退的资源
        if (action == "not_in_edge") return null

        // 检查lastPlay
        WebInsetsHelper.logInfo(
                PlatformApiProvider2.tagPrefix, TAG,
                "lastPlay:${lastPlay?.availableFileName}"
        )
        lastPlay?.let { play ->
            WebInsetsHelper.logInfo(
                    PlatformApiProvider2.tagPrefix, TAG,
                    "getAvailablePendantPlayData:$currentAction"
            )
            // lastPlay is reused only while the current action is "not_in_edge" and its file is
            // still available.
            if (currentAction == "not_in_edge" &&
                            play.getAvailableFile() != null
            ) {
                return play
            }
        }

        // 如果还是没找到，尝试获取默认挂件数据（非边缘状态）
        showInfo?.let { data ->
            val fallback =
                    data.getAvailablePlay("not_in_edge")
            // This returns even when the result is null. The final return null is reached only
            // when showInfo is null.
            return fallback
        }

        return null
    }
}
