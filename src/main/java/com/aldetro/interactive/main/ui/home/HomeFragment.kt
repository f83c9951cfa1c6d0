/*
 * Hosts the home web page in a web-view fragment and connects it to native features in both
 * directions. Native-to-page calls are built as guarded "JavaScript:WebInterface..." scripts and
 * passed through webMethodCallBack, while page-to-native requests arrive through the
 * AndroidInterface exposed as "Android" and are collected from onCreate. Routing requests made
 * before the first page load succeeds are parked in routePath, isLaunchGalvoZa and
 * isSwitchSettingPage, and onPageLoadFinished replays them. Pendant plugin results come back
 * either through pendantServiceLauncher or through pluginMessenger. Both paths share
 * currentPendantServiceCallback with the overlay-permission dialog and settings-page flow. Dialog
 * holders are built in onViewCreated and torn down in onDestroy.
 */
package com.aldetro.interactive.main.ui.home

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toolbar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.aldetro.interactive.common.base.BaseWebViewFragment
import com.aldetro.interactive.main.R
import com.aldetro.interactive.main.bean.CheckAppUpdateBean
import com.aldetro.interactive.main.repo.UpdateResourceConfigStore
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.repo.getForceUpdateData
import com.aldetro.interactive.main.ui.dialog.ForceUpdateAppDialog
import com.aldetro.interactive.main.ui.dialog.InputDialog
import com.aldetro.interactive.main.ui.dialog.PermissionDialog
import com.aldetro.interactive.main.ui.dialog.ForceUpdateDialog
import com.aldetro.interactive.main.vm.HomeFragmentViewModel
import com.aldetro.interactive.main.vm.HomeState
import com.aldetro.interactive.main.web.AndroidInterface
import com.aldetro.interactive.main.web.PageResultObserver
import com.aldetro.interactive.service.galvoza.GalvoZaService
import com.aldetro.interactive.utils.AppLauncher
import com.aldetro.interactive.utils.AppScope
import com.aldetro.interactive.utils.AppWatcher
import com.aldetro.interactive.utils.NetworkMonitor
import com.aldetro.interactive.utils.NavigationBarUtil
import jsbridge.JsWebViewHandler
import app.intent.UrlJumpHandler
import routing.ServiceLocator
import app.web.util.WebContainerUtils
import timing.LoadTimer
import app.track.util.TrackUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class HomeFragment : BaseWebViewFragment() {

    /**
     * Lazy, so a single instance per fragment is registered with the WebView in initWebView,
     * collected in observeAndroidJsState and destroyed in onDestroyView.
     */
    private val androidInterface: AndroidInterface by lazy { createAndroidInterface() }

    /**
     * Scoped to the fragment rather than its view, so uiState, h5Url and isUpdating survive view
     * recreation.
     */
    val viewmodel: HomeFragmentViewModel by viewModels()

    /**
     * Last route requested before the first load succeeded; doPetPageAction and doSettingAction
     * both write it, but onPageLoadFinished only re-sends it when isSwitchSettingPage is set.
     */
    private var routePath = ""
    private var isLaunchGalvoZa = false
    private var isSwitchSettingPage = false

    /**
     * Set by getLoadingView and cleared in onDestroyView; every access is null-safe, so
     * simulateLoading before the loading view exists only runs the animator.
     */
    private var progressBar: ProgressBar? = null
    private var loadingAnimator: ValueAnimator? = null
    private var closeApp: AppCompatImageView? = null

    // 权限引导弹窗
    private var overlayPermissionDialog: PermissionDialog? = null
    // 悬浮窗权限页面结果监听器
    var overlayPageResultObserver: PageResultObserver? = null

    /**
     * One-shot continuation of a pendant request: each result path either runs it and sets it to
     * null, or keeps it alive while the overlay-permission flow is pending.
     */
    var currentPendantServiceCallback: (() -> Unit)? = null

    /**
     * Assigned in observeThemeResult from onCreate; launching it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pendantServiceLauncher: ActivityResultLauncher<Intent>
    /**
     * Wraps pluginResultHandler so a plugin can post its result as a Message that is handled on
     * the main looper; both are nulled in onDestroy.
     */
    var pluginMessenger: Messenger? = null
    private var pluginResultHandler: PluginResultHandler? = null

    /**
     * The three holders are created in initCoordinators from onViewCreated, and onDestroy
     * dismisses their dialogs and nulls them, so callers must expect null outside that window.
     */
    private var appUpdateCoordinator: HomeDependencies? = null
    var userNoticeCoordinator: HomeLauncher? = null
    var resourceUpdateCoordinator: HomeDialogHolder? = null

    private fun createAndroidInterface(): AndroidInterface {
        return AndroidInterface(webMethodCallBack())
    }

    /**
     * Computed once, on first access, from the build package name.
     */
    val accountDetailDp: String by lazy {
        "account://usercenter.example/acUserinfo?needLogin=true&packageName=" +
                UrlJumpHandler.getBuildArgs().packageName
    }

    /**
     * Read through a lambda by resourceUpdateCoordinator, so the holder always sees the current
     * value instead of a copy taken at construction.
     */
    var lastH5Page: String? = null

    private fun onEmptyBackClicked(view: View) {
        this.activity?.finish()
    }

    private fun onLoadingBackClicked(view: View) {
        this.activity?.finish()
    }

    private fun onEmptyLayoutClicked(view: View) {
        UrlJumpHandler.logMessage(TAG, "empty layout click")
    }

    /**
     * With no network only a toast is shown and the empty view stays; with network the loading
     * stat, fake progress and a fresh loadUrl run in that order.
     */
    private fun onEmptyReloadClicked(view: View) {
        val isNetEnable = NetworkMonitor.isNetworkEnabled(requireContext())

        UrlJumpHandler.logMessage(TAG, "on reload click,networkEnable:$isNetEnable")

        if (isNetEnable) {
            statLoading()
            simulateLoading()
            loadUrl()
        } else {
            NavigationBarUtil.showToastByResId(R.string.network_error)
        }
    }

    /**
     * Purely visual progress that is unrelated to real page progress: 0 to 100 over 1500 ms with
     * an ease-in-out curve, e.g. at 375 ms the bar shows 14 and at 750 ms it shows 50.
     */
    internal fun simulateLoading() {
        progressBar?.progress = 0  // 每次加载从0开始

        // 模拟进度值从 0 到 100 递增
        loadingAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = 1500  // 1.5秒完成加载
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                val animatedValue = animator.animatedValue as Int
                progressBar?.progress = animatedValue
            }
        }
        loadingAnimator?.start()
    }

    /**
     * Passed to HomeLauncher as its reload callback: it resets the AppLauncher instance and asks
     * the view model for info data again; the new uiState reaches ViewStateCollector.
     */
    private fun reloadFromCallback() {
        statLoading()
        AppLauncher.instance().reset()
        viewmodel.initInfoData()
    }

    /**
     * The loading_start view event is sent only after the user notice has been agreed, so nothing
     * is tracked before consent.
     */
    private fun statLoading() {
        val isUserNoticeAgreed = UserStore.isUserNoticeAgreed()
        if (isUserNoticeAgreed) {
            val event = TrackUtils.getStatService().getStatComponent().event("aipets_view")
            event.put("page_id", "loading_start")
            event.commit()
        }
    }

    /**
     * Given to GalvoZaService as the callback for its actions, and it forwards them through
     * galvoZaInfoCallback.
     */
    private fun onLaunchGalvoZaInfo(action: String, param: String) {
        galvoZaInfoCallback(action, param)
    }

    private val galvoZaInfoCallback: (String, String) -> Unit = ::onGalvoZaInfo

    /**
     * Action "1" opens the home deep link with enter_page=page_small_room, action "2" tells the
     * page via onGalvoZaReturn, and any other action is only logged.
     */
    private fun onGalvoZaInfo(action: String, param: String) {
        when (action) {
            TASK_WALL_ACTION_COLLECT_PROCEED -> {
                // collect/proceed
                context?.let { launchAI(it, mapOf("enter_page" to "page_small_room")) }
            }

            TASK_WALL_ACTION_CLOSE -> {
                // close
                val callback = webMethodCallBack()
                val script = "JavaScript:WebInterface && WebInterface.onGalvoZaReturn && WebInterface.onGalvoZaReturn()"
                UrlJumpHandler.logMessage("WebMethodCall", "callMethod:$script")
                callback(script, null)
            }

            else -> {
                UrlJumpHandler.logWarning(TAG, "task-wall interceptor info not support")
            }
        }
    }

    /**
     * Each call returns a new lambda; each invocation launches evaluateWebMethod on the fragment's
     * lifecycleScope, so a call made after onDestroy is dropped with the scope. The scripts guard
     * with "WebInterface && WebInterface.x &&", so a page without that function yields a falsy
     * value in JavaScript instead of a ReferenceError.
     */
    fun webMethodCallBack(): (String, ValueCallback<String>?) -> Unit {
        return { method, callback ->
            // 包装回调，避免回调异常影响调用方
            val safeCallback = ValueCallback<String> { value ->
                val error = callback?.let { runCatching { it.onReceiveValue(value) } }?.exceptionOrNull()
                if (error != null) {
                    UrlJumpHandler.logMessage(TAG, "webMethodCallBack error: ${error.message}")
                }
            }
            lifecycleScope.launch {
                evaluateWebMethod(method, safeCallback)
            }
        }
    }

    /**
     * Looks the service up through ServiceLocator and hands it onLaunchGalvoZaInfo so the service
     * can report actions "1" and "2" back to this fragment.
     */
    fun launchGalvoZa(activity: Activity, map: Map<String, String>) {
        (ServiceLocator.getService(GalvoZaService::class) as GalvoZaService)
            .launchGalvoZa(activity, map, ::onLaunchGalvoZaInfo)
    }

    /**
     * Needs requireContext and viewLifecycleOwner, so it can only run once the view exists, which
     * is why onViewCreated calls it.
     */
    private fun initCoordinators() {
        val context = requireContext()
        val lifecycleOwner = viewLifecycleOwner

        // The exit lambda becomes coordinator.onExit for both force-update dialogs: it records the
        // update_exit_btn click and then finishes the activity.
        appUpdateCoordinator = HomeDependencies(context, lifecycleOwner) {
            val event = TrackUtils.getStatService().getStatComponent().event("aipets_click")
            event.put("module_id", "update_popup")
            event.put("button_id", "update_exit_btn")
            event.commit()
            activity?.finish()
        }

        // Root view, current page and update flag are passed as lambdas, so each is read when the
        // holder needs it; refresh and cancel go back to the view model through refreshViewModel
        // and cancelResourceUpdate.
        resourceUpdateCoordinator = HomeDialogHolder(
            context,
            { requireActivity().window.decorView.findViewById<View>(android.R.id.content) },
            { lastH5Page },
            {
                // True while an update runs: the dialog's confirm then only closes it; else it starts one.
                viewmodel.isUpdating.get()
            },
            ::refreshViewModel,
            ::cancelResourceUpdate
        )

        // HomeScope.load delegates to the view model's privacy and statement loading;
        // reloadFromCallback and handlePrivacyCancel are the two outcomes given back to this
        // fragment.
        userNoticeCoordinator = HomeLauncher(
            requireActivity(),
            viewLifecycleOwner,
            object : HomeScope {
                override suspend fun load() = viewmodel.loadPrivacyAndStatement()
            },
            ::reloadFromCallback,
            ::handlePrivacyCancel
        )
    }

    /**
     * Left empty; the page bridge is installed by addJavascriptInterface in initWebView.
     */
    override fun JsWebViewHandler.initWebBridge() {
    }

    /**
     * navigateToPath is sent to the page right away, even if it has not loaded; only "/pet" and
     * "/profile" then get extra handling, and every other route relies on that single script.
     */
    fun routeH5Page(route: String, launchGalvoZa: Boolean) {
        UrlJumpHandler.logMessage(TAG, "routeH5Page:$route  $launchGalvoZa")

        // Wraps the route as a JavaScript string literal, e.g. /pet becomes
        // navigateToPath("/pet").
        val params = "\"$route\""
        val script =
            "JavaScript:WebInterface && WebInterface.navigateToPath && WebInterface.navigateToPath($params)"
        UrlJumpHandler.logMessage("WebMethodCall", "callMethod:$script")
        webMethodCallBack().invoke(script, null)

        UrlJumpHandler.logMessage(TAG, "routeH5Page: isFirstLoadSuccess=${isFirstLoadSuccess}")

        if (route == "/pet") {
            doPetPageAction(route, launchGalvoZa)
        } else {
            if (route == "/profile") {
                doSettingAction(route)
            }
        }
    }

    /**
     * Once the first load has succeeded nothing more is done, because routeH5Page has already sent
     * navigateToPath; before that the route is parked and re-sent by onPageLoadFinished 500 ms
     * after the load finishes.
     */
    private fun doSettingAction(route: String) {
        val isLoaded = isFirstLoadSuccess
        if (isLoaded.not()) {
            routePath = route
            isSwitchSettingPage = true
            return
        }
    }

    /**
     * Before the first page load succeeds, only the route and the task-wall request are
     * remembered, for onPageLoadFinished to replay. A later call with launchGalvoZa false does
     * not clear an earlier pending request. routePath is shared with doSettingAction, so the last
     * caller's route wins.
     */
    private fun doPetPageAction(route: String, shouldLaunchGalvoZa: Boolean) {
        val isFirstLoadSuccess = this.isFirstLoadSuccess
        if (isFirstLoadSuccess.not()) {
            routePath = route
            if (shouldLaunchGalvoZa) {
                isLaunchGalvoZa = true
            }
            return
        }

        // After the first load, a task-wall request waits 500 ms on the view scope, so it is
        // cancelled if the view goes away, and is skipped when the context is not an Activity.
        if (shouldLaunchGalvoZa) {
            viewLifecycleOwner.lifecycleScope.launch {
                delay(500L)
                val activity = context as? Activity ?: return@launch
                launchGalvoZa(
                    activity, mapOf(
                        "source" to "2",
                        "page_id" to "screen_widget"
                    )
                )
            }
            return
        }
    }

    /**
     * Asks the page to clear its cache and load getLoadUrl; when the view model has no URL this
     * becomes clearCacheThenLoad("").
     */
    fun refreshPage() {
        val callback = webMethodCallBack()
        val contents = "\"" + getLoadUrl() + "\""

        val script =
            "JavaScript:WebInterface && WebInterface.clearCacheThenLoad && WebInterface.clearCacheThenLoad($contents)"

        UrlJumpHandler.logMessage("WebMethodCall", "callMethod:$script")

        callback(script, null)
    }

    /**
     * Each map entry becomes a query parameter on the /main/home deep link, e.g.
     * enter_page=page_small_room. NEW_TASK allows starting from any Context, and CLEAR_TOP reuses
     * an existing matching activity instead of stacking a new one.
     */
    fun launchAI(context: Context, param: Map<String, String>) {
        val uri = Uri.Builder()
            .scheme("aldetro")
            .authority("aldetro.com")
            .path("/main/home")

        param.forEach { (key, value) -> uri.appendQueryParameter(key, value) }

        Intent(Intent.ACTION_VIEW, uri.build()).also {
            it.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            context.startActivity(it)
        }
    }

    /**
     * Both setups run on every creation of this fragment instance; the result launcher must be
     * registered this early for the Activity Result API, and JS state collection uses the fragment
     * scope so it outlives individual views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UrlJumpHandler.logMessage(TAG, "onCreate isRestore:${savedInstanceState != null}")
        observeThemeResult()
        observeAndroidJsState()
    }

    /**
     * Stops the fake progress and drops the loading-view references before super tears the view
     * down, so the animator holds no released view.
     */
    override fun onDestroyView() {
        UrlJumpHandler.logMessage(TAG, "onDestroyView")

        loadingAnimator?.removeAllUpdateListeners()
        loadingAnimator?.cancel()
        loadingAnimator = null
        progressBar = null

        super.onDestroyView()

        androidInterface.onDestroy()
    }

    /**
     * 获取empty view
     * @return
     */
    @SuppressLint("InflateParams")
    override fun getEmptyView(): View? {
        // Inflated without a parent, hence the lint suppression; a tap on the bare layout is
        // consumed and only logged.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_home_web_empty, null, false)

        view.setOnClickListener { onEmptyLayoutClicked(it) }

        val ivBack = view.findViewById<View>(R.id.btnClose)
        ivBack?.setOnClickListener { onEmptyBackClicked(it) }

        val btnReload = view.findViewById<View>(R.id.btnReload)
        btnReload?.setOnClickListener { onEmptyReloadClicked(it) }

        return view
    }

    /**
     * 获取加载的url地址
     * @return
     */
    override fun getLoadUrl(): String? {
        // Never returns null: an absent view-model URL becomes an empty string.
        return viewmodel.h5Url ?: ""
    }

    /**
     * 获取loading view
     * @return
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    override fun getLoadingView(): View? {
        // Each call inflates a new loading view and replaces progressBar and closeApp with its
        // children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_home_web_loading, null, false)

        progressBar = view.findViewById(R.id.progressBar)

        closeApp = view.findViewById(R.id.closeApp)
        closeApp?.setOnClickListener { onLoadingBackClicked(it) }

        return view
    }

    /**
     * 是否延迟loading
     */
    override fun openDelayLoading(): Boolean {
        return true
    }

    /**
     * toolbar，不需要返回null即可
     * @return
     */
    override fun toolBar(): Toolbar? {
        return null
    }

    /**
     * 初始化webview
     */
    override fun WebView.initWebView() {
        // Debugging is enabled only when a develop service is present; the bridge is exposed to
        // the page as window.Android.
        WebContainerUtils.getDevelopService()?.setWebContentsDebuggingEnabled()

        addJavascriptInterface(androidInterface, "Android")
    }

    override fun loadUrl(url: String?) {
        super.loadUrl(url)
        // Started after super with 4000 and the key load_url; onPageLoadFinished stops it under
        // the same key.
        LoadTimer.start(4000, "load_url")
    }

    override fun onResume() {
        super.onResume()

        // Forwards the fragment's resume to the page; the guard makes it harmless when the page
        // defines no onResume.
        val callback = webMethodCallBack()
        val script = "JavaScript:WebInterface && WebInterface.onResume && WebInterface.onResume()"
        UrlJumpHandler.logMessage("WebMethodCall", "callMethod:$script")
        callback(script, null)
    }

    override fun onPause() {
        super.onPause()

        // Same forwarding for pause.
        val callback = webMethodCallBack()
        val script = "JavaScript:WebInterface && WebInterface.onPause && WebInterface.onPause()"
        UrlJumpHandler.logMessage("WebMethodCall", "callMethod:$script")
        callback(script, null)
    }

    private fun refreshViewModel() {
        viewmodel.updateResource()
    }

    /**
     * Clearing isUpdating first means the resource dialog's confirm will start a new update. The
     * cancel time is stored under last_cancel_update_time, and the download for the current roleId
     * is cancelled.
     */
    private fun cancelResourceUpdate() {
        val vm = viewmodel
        UrlJumpHandler.logMessage("HomeFragmentViewModel", "cancelResourceUpdate")
        vm.isUpdating.set(false)
        vm.uiState.value = HomeState.DownloadState.OnCancel.instance
        UpdateResourceConfigStore.INSTANCE.putLong(System.currentTimeMillis(), "last_cancel_update_time")
        WebContainerUtils.getResourceService().cancelUpdate(vm.roleId)
    }

    /**
     * Dismisses every dialog the holders still show and nulls the holders, so no window outlives
     * the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()

        UrlJumpHandler.logMessage(TAG, "onDestroy")

        userNoticeCoordinator?.let { coordinator ->
            coordinator.noticeDialog?.dialog?.dismiss()
            coordinator.noticeDialog = null
        }
        userNoticeCoordinator = null

        resourceUpdateCoordinator?.let { coordinator ->
            coordinator.snackbar?.dismiss()
            coordinator.snackbar = null
            coordinator.updateDialog?.dismiss()
            coordinator.updateDialog = null
        }
        resourceUpdateCoordinator = null

        appUpdateCoordinator?.let { coordinator ->
            coordinator.appUpdateDialog?.dismiss()
            coordinator.appUpdateDialog = null
            coordinator.themeUpdateDialog?.dismiss()
            coordinator.themeUpdateDialog = null
        }
        appUpdateCoordinator = null

        currentPendantServiceCallback = null

        // 移除网络监听器
        NetworkMonitor.listeners.remove(listener)

        // 清理插件结果 Handler
        pluginResultHandler?.removeCallbacksAndMessages(null)
        pluginResultHandler = null
        pluginMessenger = null

        // 清理权限弹窗
        overlayPermissionDialog?.setOnDismissListener(null)
        overlayPermissionDialog?.dismiss()
        overlayPermissionDialog = null

        // 清理悬浮窗权限页面结果监听器
        overlayPageResultObserver?.let { observer ->
            activity?.lifecycle?.removeObserver(observer)
        }
        overlayPageResultObserver = null
    }

    override fun onPageFinished(view: WebView?) {
        super.onPageFinished(view)
    }

    override fun onShouldInterceptRequest(url: String?) {
        super.onShouldInterceptRequest(url)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UrlJumpHandler.logMessage(TAG, "onViewCreated")

        // Per-launch counter kept in UserStore: absent reads as 0, so the first view creation
        // stores 1.
        val newEnterNumber = UserStore.INSTANCE.getInt("enter_number", 0).plus(1)
        UserStore.INSTANCE.putInt(newEnterNumber, "enter_number")

        initCoordinators()

        NetworkMonitor.listeners.apply {
            if (contains(listener).not()) {
                add(listener)
            }
        }

        // 监听应用前后台状态变化
        observeAppState()

        // 开始模拟加载
        simulateLoading()

        // Runs on the view scope, so the job is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            ViewCreatedPendantSwitchJob().run()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // ViewStateCollector receives both the fragment and this coroutine scope; collection
            // ends when the view is destroyed.
            viewmodel.uiState.collect(ViewStateCollector<Any>(this@HomeFragment, this))
        }

        statLoading()
    }

    /**
     * Replays requests parked before the first successful load. Each flag is cleared before it is
     * acted on, so a later load finish does not repeat it; e.g. routeH5Page("/profile", false)
     * before loading yields navigateToPath("/profile") 500 ms after this runs.
     */
    override suspend fun onPageLoadFinished() {
        super.onPageLoadFinished()
        UrlJumpHandler.logDebug(TAG, "getRoleId: onPageLoadFinished")
        LoadTimer.stop("load_url")

        lifecycleScope.launch {
            if (isLaunchGalvoZa) {
                isLaunchGalvoZa = false

                val activity = context as? Activity

                if (activity != null) {
                    launchGalvoZa(
                        activity, mapOf(
                            "source" to "2",
                            "page_id" to "screen_widget"
                        )
                    )
                }
            }

            if (isSwitchSettingPage) {
                isSwitchSettingPage = false
                delay(500L)
                val callback = webMethodCallBack()
                val contents = "\"" + routePath + "\""
                val script =
                    "JavaScript:WebInterface && WebInterface.navigateToPath && WebInterface.navigateToPath($contents)"
                UrlJumpHandler.logMessage("WebMethodCall", "callMethod:$script")
                callback.invoke(script, null)
            }
        }
    }

    private fun handlePrivacyCancel() {
        val activity = activity
        activity?.finish()
    }

    /**
     * 检查是否更新应用
     * 返回结果说明，是否弹出强制升级弹窗（app、主题插件，任意一个），弹出稍后提示无需处理，直接进入app
     */
    suspend fun checkHasForceUpdateApp(checkServerAppUpdateData: CheckAppUpdateBean? = null): Boolean {
        // 未同意用户协议无需处理
        if (UserStore.isUserNoticeAgreed().not()) {
            return false
        }

        val repo = viewmodel.repository
        // The repository lookup runs on the IO dispatcher, and the dialogs are handled back on the
        // caller's context.
        val updateAppData = withContext(Dispatchers.IO) {
            repo.getForceUpdateData(checkServerAppUpdateData)
        }

        var hasForceUpgrade = false

        updateAppData?.let { appData ->
            if (appData.themeHasForceUpdate) {
                // 主题有强制升级
                hasForceUpgrade = true
                appUpdateCoordinator?.let { coordinator ->
                    coordinator.appUpdateDialog?.dismiss()
                    coordinator.appUpdateDialog = null
                    if (coordinator.themeUpdateDialog?.isShowing != true) {
                        val dialog = ForceUpdateDialog(coordinator.context, appData, coordinator.onExit)
                        coordinator.themeUpdateDialog = dialog
                        dialog.show()
                    }
                }
            } else {
                if (appData.isForceUpdate()) {
                    // The result is true even when appUpdateCoordinator is null and no dialog can
                    // be shown.
                    hasForceUpgrade = true
                    appUpdateCoordinator?.let { coordinator ->
                        coordinator.themeUpdateDialog?.dismiss()
                        coordinator.themeUpdateDialog = null
                        if (coordinator.appUpdateDialog?.isShowing != true) {
                            val dialog = ForceUpdateAppDialog(
                                coordinator.context,
                                appData,
                                coordinator.lifecycleOwner,
                                coordinator.onExit
                            )
                            coordinator.appUpdateDialog = dialog
                            dialog.show()
                        }
                    }
                } else {
                    if (appData.isSilentUpdate()) {
                        val updateInfo = appData.updateInfo
                        if (updateInfo != null) {
                            viewmodel.repository.silentUpdateApp(updateInfo)
                        }
                    }
                }
            }
            // Makes the let block evaluate to Unit instead of the value of the if-else chain.
            Unit
        }

        UrlJumpHandler.logMessage(TAG, "checkHasForceUpdateApp hasForceUpdate:$hasForceUpgrade")
        if (hasForceUpgrade.not()) {
            appUpdateCoordinator?.let { coordinator ->
                coordinator.appUpdateDialog?.dismiss()
                coordinator.appUpdateDialog = null
                coordinator.themeUpdateDialog?.dismiss()
                coordinator.themeUpdateDialog = null
            }
        }

        return hasForceUpgrade
    }

    // 全局监听网络变化
    private val listener = object : NetworkMonitor.NetworkListener {
        // Cases by loading-view visibility: VISIBLE with consent and network restarts fake
        // progress and info loading; VISIBLE otherwise, INVISIBLE or a missing view do nothing;
        // GONE hands off to NetworkChangeJob.
        override fun onNetworkChanged(available: Boolean) {
            val tempLoadingVisibility = viewLoading?.visibility

            if (tempLoadingVisibility != View.GONE) {
                if (tempLoadingVisibility == View.VISIBLE &&
                    UserStore.isUserNoticeAgreed() &&
                    available
                ) {
                    UrlJumpHandler.logMessage(TAG, "尝试重新连接")
                    simulateLoading()
                    viewmodel.initInfoData()
                }
                return
            }

            // Launched on AppScope rather than on a fragment scope.
            AppScope.launch {
                NetworkChangeJob(this@HomeFragment, available).run()
            }
        }
    }

    /**
     * 监听应用前后台状态变化
     */
    private fun observeAppState() {
        // Bound to the view scope, so app foreground and background changes are only handled while
        // a view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            AppWatcher.appState.collect(AppStateCollector(this@HomeFragment))
        }
    }

    /**
     * 监听页面请求事件
     */
    private fun observeAndroidJsState() {
        lifecycleScope.launch {
            androidInterface.getJsApiHomeState().collect(HomeStateCollector(this@HomeFragment, this))
        }
    }

    /**
     * RESULT_OK with can_draw_overlay=false opens the permission dialog and keeps the callback for
     * that flow. RESULT_OK with the key true or absent runs the callback. Any other code logs
     * error_msg and drops the callback.
     */
    private fun onThemeResult(result: ActivityResult) {
        UrlJumpHandler.logMessage(TAG, "PullThemeStoreAlive result: ${result.resultCode}")

        val data = result.data

        if (result.resultCode == Activity.RESULT_OK) {
            val hasOverlayPermission1 = data?.extras?.containsKey(KEY_CAN_DRAW_OVERLAY) == true

            UrlJumpHandler.logMessage(TAG, "hasOverlayPermission1:$hasOverlayPermission1")

            if (hasOverlayPermission1) {
                val overlayPermission1 = data?.extras?.getBoolean(KEY_CAN_DRAW_OVERLAY)
                UrlJumpHandler.logMessage(TAG, "overlayPermission1:$overlayPermission1")

                if (overlayPermission1 == false) {
                    showPermissionDialog()
                    return
                }
            }
            currentPendantServiceCallback?.invoke()
        } else {
            val errorMsg = data?.getStringExtra("error_msg")
            UrlJumpHandler.logError(TAG, "load plugin error: $errorMsg")
        }

        currentPendantServiceCallback = null
    }

    /**
     * 初始化 HomeFragment 的 Pendant 跳转 ActivityResult
     */
    private fun observeThemeResult() {
        // Runs from onCreate; both plugin result paths, this launcher and the messenger, share the
        // handling rules of onThemeResult.
        pendantServiceLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onThemeResult(result) }

        pluginResultHandler = PluginResultHandler(this)
        pluginMessenger = Messenger(pluginResultHandler)
    }

    /**
     * 请求悬浮窗页面结果（用于权限引导）
     */
    fun requestOverlayPermissionPageResult() {
        // 移除旧的 observer
        overlayPageResultObserver?.let { observer ->
            activity?.lifecycle?.removeObserver(observer)
        }

        // 请求悬浮窗权限
        val context = requireContext()
        // Becomes a failure when startActivity throws, for example ActivityNotFoundException when
        // nothing handles the settings action.
        val result = runCatching {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.data = Uri.parse("package:" + context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        }
        result.exceptionOrNull()?.let {
            UrlJumpHandler.logErrorWithThrowable("OverlayPermissionUtils", "requestOverlayPermission failed", it)
        }

        if (result.getOrDefault(false)) {
            // 创建新的 observer 来监听权限页面的结果
            activity?.lifecycle?.let { lifecycle ->
                val observer = PageResultObserver(
                    "request_overlay_permission",
                    lifecycle,
                    webMethodCallBack()
                ) {
                    // When the settings page reports back, the overlay permission is checked on
                    // the IO dispatcher.
                    lifecycleScope.launch(Dispatchers.IO) {
                        checkOverlayPermission()
                    }
                }
                overlayPageResultObserver = observer
                lifecycle.addObserver(observer)
            }
        } else {
            // 请求失败，直接执行回调
            currentPendantServiceCallback?.invoke()
            currentPendantServiceCallback = null
        }
    }

    /**
     * 响应结果处理器
     */
    class PluginResultHandler(
        fragment: HomeFragment
    ) : Handler(Looper.getMainLooper()) {

        private val tag = "HomeFragment"
        private val fragmentRef = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment == null || !fragment.isAdded) {
                return
            }

            val data = msg.data
            // A missing result_code reads as 0, which is RESULT_CANCELED, so it takes the error
            // branch; RESULT_OK is -1.
            val resultCode = data?.getInt("result_code")
            val errorMsg = data?.getString("error_msg")
            val hasOverlayPermission2 = data?.containsKey(KEY_CAN_DRAW_OVERLAY) == true

            UrlJumpHandler.logMessage(
                tag,
                "PullThemeStoreAlive2 result: $resultCode}, $errorMsg, $hasOverlayPermission2"
            )

            if (resultCode == Activity.RESULT_OK) {
                if (hasOverlayPermission2) {
                    val overlayPermission2 =
                        data?.getBoolean(KEY_CAN_DRAW_OVERLAY) ?: false

                    UrlJumpHandler.logMessage(tag, "overlayPermission2:$overlayPermission2")

                    if (overlayPermission2 == false) {
                        fragment.showPermissionDialog()
                        return
                    }
                }
                fragment.currentPendantServiceCallback?.invoke()
            } else {
                UrlJumpHandler.logError(tag, "load plugin error: $errorMsg")
            }

            fragment.currentPendantServiceCallback = null
        }
    }

    /**
     * 显示悬浮窗权限引导弹窗
     */
    private fun showPermissionDialog() {
        if (overlayPermissionDialog?.isShowing == true) {
            return
        }

        getContext()?.let { context ->
            overlayPermissionDialog = PermissionDialog(context) { requestOverlayPermissionPageResult() }.apply {
                setOnDismissListener {
                    // 未进入权限页面时，弹窗关闭后直接执行回调
                    if (overlayPageResultObserver == null) {
                        currentPendantServiceCallback?.invoke()
                        currentPendantServiceCallback = null
                    }
                }
            }
            overlayPermissionDialog?.show()
        }
    }

    /**
     * 显示昵称输入弹窗
     */
    fun showInputDialog(input: String?, listener: (String) -> Unit) {
        val context = requireContext()

        val inputDialog = InputDialog(context)
        inputDialog.title = context.getString(R.string.setup_nickname_dialog_title)
        inputDialog.description = context.getString(R.string.setup_nickname_dialog_content)
        inputDialog.hint = context.getString(R.string.setup_nickname_dialog_hint)
        inputDialog.negativeText = context.getString(R.string.cancel)
        inputDialog.positiveText = context.getString(R.string.confirm)
        inputDialog.maxLength = 8
        inputDialog.onConfirm = listener
        inputDialog.inputText = input

        val view = View.inflate(context, R.layout.dialog_input, null)
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(true)
            .create()

        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(R.style.BottomDialogAnimation)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // Together with the transparent window background, this leaves only the inflated layout
        // visible.
        dialog.window?.decorView?.background?.alpha = 0
        inputDialog.dialog = dialog

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        inputDialog.editText = view.findViewById<EditText>(R.id.etInput)
        inputDialog.clearButton = view.findViewById<ImageView>(R.id.btnClear)
        inputDialog.charCountView = view.findViewById<TextView>(R.id.tvCharCount)
        val btnNegative = view.findViewById<TextView>(R.id.btnNegative)
        val btnPositive = view.findViewById<TextView>(R.id.btnPositive)

        inputDialog.title?.let { tvTitle.text = it }
        inputDialog.description?.let { tvDescription.text = it }

        inputDialog.editText?.let { editText ->
            inputDialog.hint?.let { editText.hint = it }
            inputDialog.inputText?.let { editText.setText(it) }
            // The filter caps typing at maxLength (8).
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(inputDialog.maxLength))
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.setOnClickListener { editText.requestFocus() }
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Keeps the counter and clear button in step with edits: typing "Momo" shows 4/8
                // with the clear button, and clearing shows 0/8 and hides it.
                override fun afterTextChanged(s: Editable?) {
                    val length = s?.length ?: 0
                    inputDialog.charCountView?.text = "$length/${inputDialog.maxLength}"
                    inputDialog.clearButton?.visibility = if (length > 0) View.VISIBLE else View.GONE
                }
            })
        }

        inputDialog.clearButton?.setOnClickListener { inputDialog.editText?.setText("") }

        inputDialog.negativeText?.let { btnNegative.text = it }
        inputDialog.positiveText?.let { btnPositive.text = it }

        btnNegative.setOnClickListener { inputDialog.dialog?.dismiss() }
        btnPositive.setOnClickListener {
            inputDialog.onConfirm?.invoke(inputDialog.editText?.text?.toString().orEmpty())
            inputDialog.dialog?.dismiss()
        }

        // Set by hand because the text watcher was added after setText and never fired for the
        // initial text.
        val inputText = inputDialog.inputText
        if (inputText != null) {
            val length = inputText.length
            inputDialog.charCountView?.text = "$length/${inputDialog.maxLength}"
            inputDialog.clearButton?.visibility = if (inputText.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            inputDialog.charCountView?.text = "0/${inputDialog.maxLength}"
            inputDialog.clearButton?.visibility = View.GONE
        }

        dialog.show()
        // Focus is requested after show.
        inputDialog.editText?.requestFocus()
    }

    companion object {
        /**
         * Dismiss of the overlay permission dialog: when the settings page was never opened, the
         * pending pendant callback runs now (same as the dialog's own dismiss listener).
         */
        @JvmStatic
        fun onDialogDismiss(fragment: HomeFragment, dialog: android.content.DialogInterface?) {
            if (fragment.overlayPageResultObserver == null) {
                fragment.currentPendantServiceCallback?.invoke()
                fragment.currentPendantServiceCallback = null
            }
        }

        /**
         * Extra and bundle key read by both onThemeResult and PluginResultHandler.
         */
        private const val KEY_CAN_DRAW_OVERLAY = "can_draw_overlay"
        /**
         * Action codes compared against those passed to onGalvoZaInfo.
         */
        private const val TASK_WALL_ACTION_CLOSE = "2"
        private const val TASK_WALL_ACTION_COLLECT_PROCEED = "1"
    }
}
