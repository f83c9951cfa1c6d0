/*
 * Dispatches each JS API state sent from the web page to a native action on the home fragment.
 * These actions close the activity, show a dialog or snack bars, track the current H5 route,
 * launch external activities, and forward role and update events. Cases that need an Activity
 * return early from emit when the fragment's context is not one, so the event is dropped without
 * effect.
 */
package com.aldetro.interactive.main.ui.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.aldetro.interactive.main.repo.RepoLambda
import com.aldetro.interactive.main.vm.ContextFoldFunction
import com.aldetro.interactive.main.web.AndroidInterface.JsApiState
import com.aldetro.interactive.main.web.PageResultObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import snackbar.CustomSnackbar
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import android.view.View
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logErrorWithThrowable
import app.intent.UrlJumpHandler.Companion.logMessage

/**
 * JS API 状态流接收端：编辑宠名 / 摇一摇 / 路由切换 / 任务墙 / 应用更新等
 */
class HomeStateCollector(
    val fragment: HomeFragment,
    val scope: CoroutineScope,
) : FlowCollector<JsApiState> {

    override suspend fun emit(value: JsApiState) {
        logMessage(fragment.TAG, "jsApiHomeState: $value")
        when (value) {
            is JsApiState.CloseApp -> {
                // Does nothing when the fragment has no activity.
                fragment.activity?.finish()
            }
            is JsApiState.EditPetName -> {
                // The entered text is handed to a RepoLambda built with the fragment and this
                // event.
                fragment.showInputDialog(
                    value.name,
                    { RepoLambda(fragment, 1, value).invoke(it) }
                )
            }
            is JsApiState.ShowSnackBar -> {
                // A non-Activity context ends emit here, so no snack bar is shown.
                val activity = fragment
                    .context as? Activity
                    ?: return
                // The snack bar is attached to the window's content root view.
                val view = activity
                    .window.decorView.findViewById<ViewGroup>(android.R.id.content)
                val snackbar = CustomSnackbar.SnackbarFactory.make(view, value.msg, 0)
                // The action only closes the snackbar.
                snackbar.setAction(value.actionText, View.OnClickListener { })
                snackbar.show()
            }
            is JsApiState.ShowSnackBarWithAction -> {
                val activity = fragment
                    .context as? Activity
                    ?: return
                val view = activity
                    .window.decorView.findViewById<ViewGroup>(android.R.id.content)
                val snackbar = CustomSnackbar.SnackbarFactory.make(view, value.msg, 0)
                // Unlike the plain case, the action click is handled by HomeClickListener2 with
                // the event and activity.
                snackbar.setAction(
                    value.actionText,
                    HomeClickListener2(value, fragment, activity, 0)
                )
                snackbar.show()
            }
            is JsApiState.RouteChange -> {
                // Compares against the previous route before it is overwritten. For example, Home
                // then Pet gives false and triggers the resource check, while Pet then Pet gives
                // true and skips it.
                val doubleClick = value.route == fragment.lastH5Page
                fragment.lastH5Page = value.route
                if (fragment.lastH5Page == "Pet" && !doubleClick) {
                    val viewmodel = fragment.viewmodel
                    viewmodel.checkIfResourceNeedUpdate(viewmodel.roleId)
                }
            }
            is JsApiState.PullThemeStoreAlive -> {
                // Stored before the launcher check, so the callback is replaced even when nothing
                // is launched.
                fragment.currentPendantServiceCallback =
                    value.callBack
                val launcher = fragment.pendantServiceLauncher
                if (launcher != null) {
                    val messenger = fragment.pluginMessenger
                    logDebug("ActivityPendantServiceStarter", "[X_s]: open with ActivityResultLauncher")
                    // Failures while building or launching the intent, such as a missing target
                    // activity, are logged instead of thrown.
                    runCatching {
                        val intent = Intent()
                        intent.setClassName(
                            "com.heytap.themestore",
                            "com.nearme.themespace.plugin.PluginLoadActivity"
                        )
                        intent.putExtra("plugin_pkg", GlobalConfigManager.getApplicationInstance().packageName)
                        // The messenger extra is only added when one exists.
                        if (messenger != null) {
                            intent.putExtra("messenger", messenger)
                        }
                        launcher.launch(intent)
                        logDebug("ActivityPendantServiceStarter", "[X_s]: open end")
                    }.exceptionOrNull()?.let {
                        logError("ActivityPendantServiceStarter", "[X_s]: open error:$it")
                    }
                } else {
                    logMessage(
                        fragment.TAG,
                        "pendantServiceLauncher is null, cannot open ActivityPendantServiceStarter"
                    )
                }
            }
            is JsApiState.JumpToAccountDetail -> {
                // Opens the fragment's account detail link as a VIEW intent.
                val intent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(fragment.accountDetailDp)
                )
                fragment.startActivity(intent)
            }
            is JsApiState.OnResourceSwitched -> {
                // Forwards the new role id to the view model, with a ContextFoldFunction that
                // receives the role id and update flag.
                fragment.viewmodel.onRoleChange(
                    value.roleId,
                    { roleId, isUpdate -> ContextFoldFunction(1).invoke(roleId, isUpdate) }
                )
            }
            is JsApiState.JumpToSensorSettingPage -> {
                // requireActivity throws if the fragment is not attached, unlike the other cases,
                // which return early.
                val activity = fragment.requireActivity()
                try {
                    activity.startActivity(
                        Intent("oplus.intent.action.settings.sound_feed_back")
                    )
                } catch (t: Throwable) {
                    logErrorWithThrowable(
                        "SensorSettingUtils",
                        "jumpToSensorSettingPage error \u8df3\u8f6c\u5931\u8d25",
                        t
                    )
                    // Falls back to the general sound settings screen, passing a fragment args key
                    // for the sound feedback category.
                    try {
                        activity.startActivity(
                            Intent("com.android.settings.SOUND_SETTINGS").apply {
                                putExtra(":settings:fragment_args_key", "sound_feedback_category_eight")
                            }
                        )
                    } catch (t2: Throwable) {
                        logErrorWithThrowable(
                            "SensorSettingUtils",
                            "jumpToSensorSettingPage error \u8df3\u8f6c\u4e0a\u5c42\u8bbe\u7f6e\u754c\u9762\u5931\u8d25",
                            t2
                        )
                        // When both screens fail to open, no result observer is registered.
                        return
                    }
                }
                // Registers a PageResultObserver tagged request_shake on the activity lifecycle
                // with the web callback, only after a settings screen was opened.
                fragment.activity?.lifecycle?.let { lifecycle ->
                    lifecycle.addObserver(
                        PageResultObserver(
                            "request_shake",
                            lifecycle,
                            fragment.webMethodCallBack(),
                            null
                        )
                    )
                }
            }
            is JsApiState.JumpToGalvoZa -> {
                // Dropped when the context is not an Activity.
                val activity = fragment.context as? Activity
                    ?: return
                fragment.launchGalvoZa(activity, value.map)
            }
            is JsApiState.AppUpdateNotify -> {
                // Passes the update info from the page, whereas the foreground path calls the
                // check without arguments.
                fragment.checkHasForceUpdateApp(value.appUpdateBean)
            }
        }
    }
}
