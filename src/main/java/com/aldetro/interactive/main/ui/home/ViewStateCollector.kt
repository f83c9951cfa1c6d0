/*
 * Collects HomeState values from a flow and turns each one into a UI action on HomeFragment:
 * building and showing a bottom user-notice dialog, loading or refreshing the web page, or driving
 * the resource-update dialog and the failure snackbar through the download states. Dialog and
 * snackbar instances are kept on the fragment's userNoticeCoordinator and
 * resourceUpdateCoordinator, and each new one dismisses and replaces the previous one, so at most
 * one of each is tracked. Download states build on each other: Show creates the dialog that
 * OnStartDownload, OnProgress and OnSuccess then update or close. The supplied scope is used only
 * to start simulateLoading without holding up collection.
 */
package com.aldetro.interactive.main.ui.home

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.aldetro.interactive.account.impl.AccountSupplier
import com.aldetro.interactive.business.main.R
import com.aldetro.interactive.main.data.UpdateResourceData
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.shape.ShapeTextView
import com.aldetro.interactive.main.ui.dialog.BottomNoticeDialog
import com.aldetro.interactive.main.ui.dialog.DialogButtonClickListener
import com.aldetro.interactive.main.ui.dialog.DismissListener
import com.aldetro.interactive.main.ui.dialog.UpdateResourceDialog
import com.aldetro.interactive.main.util.ListHolder
import com.aldetro.interactive.main.util.StatTask
import com.aldetro.interactive.main.vm.HomeState
import com.aldetro.interactive.utils.NavigationBarUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage

class ViewStateCollector<T>(
    private val fragment: HomeFragment,
    private val scope: CoroutineScope
) : FlowCollector<HomeState> {

    override suspend fun emit(value: HomeState) {
        logDebug(fragment.TAG, "viewState $value")

        when (value) {
            is HomeState.ShowUserNotice -> {
                // With no coordinator the notice state is dropped without showing anything.
                fragment.userNoticeCoordinator?.let { coordinator ->
                    val activity = coordinator.activity
                    val userNoticeAgreementLink =
                        activity.resources.getString(R.string.user_notice_user_agreement_link)
                    val privacyPoliceLink =
                        activity.resources.getString(R.string.user_notice_privacy_police_link)

                    // Dismissing the previous notice first keeps repeated ShowUserNotice states
                    // from stacking dialogs.
                    coordinator.noticeDialog?.dialog?.dismiss()

                    val noticeDialog = BottomNoticeDialog(activity)
                    noticeDialog.title = activity.getString(R.string.user_notice)
                    // The title is written again further down, once titleView is bound from the
                    // inflated layout.
                    noticeDialog.titleView?.text = noticeDialog.title
                    noticeDialog.content1 = activity.getString(R.string.user_notice_content1)
                    noticeDialog.content2 = activity.getString(R.string.user_notice_content2)
                    // The links list and the link handler both take the agreement link first and
                    // the privacy link second.
                    noticeDialog.links = listOf(userNoticeAgreementLink, privacyPoliceLink)
                    noticeDialog.onLinkClick =
                        UserNoticeLinkHandler(coordinator, userNoticeAgreementLink, privacyPoliceLink, 0)
                    noticeDialog.negativeText = activity.getString(R.string.user_notice_negative_btn)
                    // The negative and positive handlers differ only in their second argument, 0
                    // versus 1.
                    noticeDialog.negativeListener = UserNoticeAgreeHandler(coordinator, 0)
                    noticeDialog.positiveText = activity.getString(R.string.user_notice_positive_btn)
                    noticeDialog.positiveListener = UserNoticeAgreeHandler(coordinator, 1)
                    // The dialog is built as non-cancelable, so the back key does not close it and
                    // only the buttons can.
                    noticeDialog.cancelable = false

                    val onDismiss = AccountSupplier(6)
                    // The layout is inflated with no parent, and the root view becomes the
                    // dialog's whole content.
                    val view = View.inflate(activity, R.layout.dialog_bottom, null)
                    noticeDialog.contentView = view

                    val dialog = AlertDialog.Builder(activity)
                        .setView(view)
                        .setCancelable(noticeDialog.cancelable)
                        .create()

                    // Full-width dialog anchored to the bottom of the screen
                    dialog.window?.let { window ->
                        window.setGravity(Gravity.BOTTOM)
                        val attributes = window.attributes
                        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                        // The changed attributes have to be assigned back to the window before the
                        // width, height and gravity take effect.
                        window.attributes = attributes
                        // With both the window background and the decor background made
                        // transparent, only the layout's own drawing shows.
                        window.setBackgroundDrawableResource(android.R.color.transparent)
                        window.setWindowAnimations(R.style.BottomDialogAnimation)
                    }
                    dialog.window?.decorView?.background?.alpha = 0
                    // A dim amount of 0.2 darkens the screen behind the dialog only lightly, on a
                    // scale where 0 is no dim and 1 is full black.
                    dialog.window?.let { window ->
                        window.attributes = dialog.window?.attributes?.apply { dimAmount = 0.2f }
                    }

                    noticeDialog.dialog = dialog
                    // The dismiss listener wraps the onDismiss supplier created above.
                    dialog.setOnDismissListener(DismissListener(1, onDismiss))

                    // These lookups work before show() because the view was already inflated and
                    // set on the builder.
                    noticeDialog.titleView = view.findViewById<AppCompatTextView>(R.id.tvTitle)
                    noticeDialog.content1View = view.findViewById<AppCompatTextView>(R.id.tvContent1)
                    noticeDialog.content2View = view.findViewById<AppCompatTextView>(R.id.tvContent2)
                    noticeDialog.negativeButton = view.findViewById<AppCompatTextView>(R.id.btnNegative)
                    noticeDialog.positiveButton = view.findViewById<ShapeTextView>(R.id.btnPositive)

                    noticeDialog.titleView?.text = noticeDialog.title
                    // A content view is filled only when its text is non-null; otherwise it keeps
                    // the layout's default.
                    noticeDialog.content1?.let { content ->
                        noticeDialog.applyContent(content, noticeDialog.content1View)
                    }
                    noticeDialog.content2?.let { content ->
                        noticeDialog.applyContent(content, noticeDialog.content2View)
                    }

                    // A button without text is hidden
                    noticeDialog.negativeText?.let { text ->
                        noticeDialog.negativeButton?.text = text
                        noticeDialog.negativeButton?.setOnClickListener(
                            View.OnClickListener { noticeDialog.onButtonClick(0) }
                        )
                    } ?: run {
                        noticeDialog.negativeButton?.visibility = View.GONE
                    }
                    noticeDialog.positiveText?.let { text ->
                        noticeDialog.positiveButton?.text = text
                        noticeDialog.positiveButton?.setOnClickListener(
                            View.OnClickListener { noticeDialog.onButtonClick(1) }
                        )
                    } ?: run {
                        noticeDialog.positiveButton?.visibility = View.GONE
                    }

                    // The dialog is shown only after every view and click listener has been bound.
                    dialog.show()

                    // Run now when ready, otherwise queue for later
                    val statTask = StatTask(1)
                    if (UserStore.isInitialized()) {
                        statTask.run()
                    } else {
                        ListHolder.list.add(statTask)
                    }

                    // Storing the new dialog lets the next ShowUserNotice dismiss it at the top of
                    // this branch.
                    coordinator.noticeDialog = noticeDialog
                }
            }
            is HomeState.OnDataLoaded -> {
                logMessage(
                    fragment.TAG,
                    "update-view-load-url ${fragment.isFirstLoadSuccess}"
                )
                // On the first load the URL is loaded and simulateLoading runs in a separate
                // coroutine, so emit returns without waiting for it; every later OnDataLoaded only
                // refreshes the page.
                if (!fragment.isFirstLoadSuccess) {
                    fragment.loadUrl()
                    scope.launch { fragment.simulateLoading() }
                } else {
                    fragment.refreshPage()
                }
            }
            is HomeState.RefreshWebPage -> {
                logMessage(fragment.TAG, "update-view-js-reload")
                fragment.refreshPage()
            }
            is HomeState.DownloadState -> {
                // Every download state needs the coordinator; when it is null the state is
                // ignored.
                fragment.resourceUpdateCoordinator?.let { coordinator ->
                    val context = coordinator.context
                    when (value) {
                        is HomeState.DownloadState.Show -> {
                            // The dialog is created only for the "Pet" page type; on other pages
                            // updateDialog stays null, so the later progress and success states
                            // change nothing.
                            if (coordinator.pageTypeProvider() == "Pet") {
                                // An open dialog is dismissed before its replacement, so only one
                                // update dialog is ever tracked.
                                coordinator.updateDialog?.dismiss()
                                coordinator.updateDialog = UpdateResourceDialog(
                                    context,
                                    UpdateResourceData(value.size),
                                    coordinator
                                ).also { it.show() }
                            }
                        }
                        is HomeState.DownloadState.OnStartDownload -> {
                            // Starting the download swaps the dialog into its progress layout: the
                            // title becomes the updating text, the progress area appears, the
                            // content hides and the negative button is relabeled.
                            coordinator.updateDialog?.binding?.let { binding ->
                                binding.title.text =
                                    context.getString(R.string.update_resource_title_updating)
                                binding.progressContainer.visibility = View.VISIBLE
                                binding.content.visibility = View.GONE
                                binding.negativeButton.text = context.getString(R.string.fold_up)
                            }
                        }
                        is HomeState.DownloadState.OnProgress -> {
                            coordinator.updateDialog?.binding?.let { binding ->
                                binding.progressBar.progress = value.progress
                            }
                            coordinator.updateDialog?.binding?.let { binding ->
                                binding.progressPercent.text =
                                    context.getString(R.string.update_progress, value.progress)
                            }
                        }
                        is HomeState.DownloadState.OnSuccess -> {
                            // The success toast appears only when an update dialog was open; the
                            // reference is then cleared, so the next Show starts from nothing.
                            if (coordinator.updateDialog != null) {
                                NavigationBarUtil.showToastMessage(context.getString(R.string.update_resource_success))
                            }
                            coordinator.updateDialog?.dismiss()
                            coordinator.updateDialog = null
                        }
                        is HomeState.DownloadState.OnFail -> {
                            // On failure the dialog is closed first and the snackbar is shown only
                            // when the root view is a ViewGroup; otherwise no retry is offered.
                            coordinator.updateDialog?.dismiss()
                            coordinator.updateDialog = null
                            (coordinator.rootViewProvider() as? ViewGroup)?.let { group ->
                                coordinator.snackbar?.dismiss()
                                // The snackbar stays until dismissed, and its retry action calls
                                // onUpdateNotStarted; an older snackbar is dismissed first so two
                                // never pile up.
                                val snackbar = Snackbar.make(
                                    group,
                                    context.getString(R.string.update_resource_failed),
                                    Snackbar.LENGTH_INDEFINITE
                                )
                                snackbar.setAction(
                                    context.getString(R.string.retry_now),
                                    View.OnClickListener { coordinator.onUpdateNotStarted.invoke() }
                                )
                                coordinator.snackbar = snackbar
                                snackbar.show()
                            }
                        }
                        is HomeState.DownloadState.OnCancel -> {
                            // A cancel is only logged; the dialog and snackbar are left as they
                            // are.
                            logMessage(
                                "ResourceUpdateDialogCoordinator",
                                "\u7528\u6237\u53d6\u6d88\u4e0b\u8f7d"
                            )
                        }
                        else -> {}
                    }
                    Unit
                }
            }
            else -> {
                // Every other state is only logged.
                logMessage(fragment.TAG, "loginState do nothing: $value")
            }
        }
    }
}
