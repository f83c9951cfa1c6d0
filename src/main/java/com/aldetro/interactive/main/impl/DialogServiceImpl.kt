/*
 * Shows a bottom-anchored re-login dialog over the top resumed activity and turns the user's
 * answer into a suspending Boolean. showMultiAccountOneTimeLoginDialog runs on the main dispatcher
 * under a mutex and creates or reuses the deferred in pendingDialogResult. It passes
 * showReLoginDialog two callbacks that complete that deferred with true (re-login) or false
 * (logout). showReLoginDialog also registers a lifecycle observer through observeActivity, which
 * completes the pending result with false if the activity is destroyed first.
 */
package com.aldetro.interactive.main.impl

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.res.IdRes
import app.res.LayoutRes
import app.res.StringRes
import app.res.StyleRes
import com.aldetro.interactive.main.ui.dialog.CommonDialogHolder
import com.aldetro.interactive.service.dialog.DialogService
import com.aldetro.interactive.utils.AppWatcher
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logMessage

class DialogServiceImpl : DialogService {

    private val dialogMutex = Mutex()
    /**
     * Only one observer is remembered; removeObserver nulls it, so later calls do nothing.
     */
    private var lifecycleEventObserver: LifecycleObserver? = null
    /**
     * Holds the dialog currently shown; it is replaced on each show and nulled when the activity
     * is destroyed.
     */
    private var dialogMultiAccountOneTimeLogin: CommonDialogHolder? = null
    /**
     * The deferred the caller suspends on: true for re-login, false for logout or activity
     * destruction.
     */
    private var pendingDialogResult: CompletableDeferred<Boolean>? = null

    /**
     * Returns the last entry of AppWatcher.resumedActivities whose referent is still alive, or
     * null if none is; the list is pruned in place.
     */
    private fun getVisibleActivity(): Activity? {
        val activities = AppWatcher.resumedActivities
        // Drop activities that have already been collected
        activities.removeAll { it.get() == null }
        return activities.lastOrNull()?.get()
    }

    private fun observeActivity(activity: Activity) {
        // Activities that are not LifecycleOwners are not observed, so their destruction never
        // completes the pending result.
        val owner = activity as? LifecycleOwner ?: return

        runCatching {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        runCatching {
                            dialogMultiAccountOneTimeLogin?.dialog?.dismiss()
                            dialogMultiAccountOneTimeLogin = null
                            // Unblocks the caller suspended in showMultiAccountOneTimeLoginDialog
                            // and so releases the mutex; complete does nothing if a button already
                            // completed it.
                            pendingDialogResult?.complete(false)
                            pendingDialogResult = null
                        }.onFailure { t ->
                            logError(TAG, "error:$t")
                        }
                        // Runs even if the cleanup above threw, so the observer is detached once
                        // its activity is gone.
                        removeObserver(owner)
                    }

                    else -> Unit
                }
            }

            owner.lifecycle.addObserver(observer)
            lifecycleEventObserver = observer
        }.onFailure { t ->
            logError(TAG, "observeActivity error:$t")
        }
    }

    private fun removeObserver(lifecycleOwner: LifecycleOwner) {
        lifecycleEventObserver?.let { observer ->
            lifecycleOwner.lifecycle.removeObserver(observer)
            lifecycleEventObserver = null
        }
    }

    /**
     * Returns false without showing anything when no resumed activity exists, otherwise true;
     * onCancel or onAgreed runs on the matching button click, before the dialog is dismissed.
     */
    private fun showReLoginDialog(onCancel: () -> Unit, onAgreed: () -> Unit): Boolean {
        val visibleActivity = getVisibleActivity()
        if (visibleActivity == null) {
            logError(TAG, "visibleActivity is null, cannot show dialog")
            return false
        }

        logMessage(TAG, "create dialog")
        observeActivity(visibleActivity)

        dialogMultiAccountOneTimeLogin?.dialog?.dismiss()

        dialogMultiAccountOneTimeLogin = CommonDialogHolder().apply {
            title = visibleActivity.getString(StringRes.accountReminder)
            titleView?.text = title
            message = visibleActivity.getString(StringRes.accountReminderContext)
            negativeText = visibleActivity.getString(StringRes.logout)
            negativeAction = { onCancel() }
            positiveText = visibleActivity.getString(StringRes.reLogin)
            positiveAction = { onAgreed() }
            cancelable = false

            // Used by every dismissal path (button click, activity destruction, replacement by a
            // newer dialog) to detach the lifecycle observer.
            val onDismiss = {
                logMessage(TAG, "onDismiss")
                (visibleActivity as? LifecycleOwner)?.let { removeObserver(it) }
            }

            val view = View.inflate(visibleActivity, LayoutRes.dialog_bottom_alert, null)
            contentView = view
            // Not cancelable, so back press and outside taps cannot close it; only a button or
            // activity destruction ends the wait.
            val alertDialog = AlertDialog.Builder(visibleActivity)
                .setView(view)
                .setCancelable(cancelable)
                .create()

            // Full-width sheet anchored to the bottom of the screen
            alertDialog.window?.let { window ->
                window.setGravity(Gravity.BOTTOM)
                val attributes = window.attributes
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = attributes
                window.setBackgroundDrawableResource(android.R.color.transparent)
                window.setWindowAnimations(StyleRes.BottomDialogAnimation)
            }
            // Clears the decor background too, so only the inflated layout's own background shows.
            alertDialog.window?.decorView?.background?.alpha = 0

            dialog = alertDialog
            alertDialog.setOnDismissListener { onDismiss() }

            titleView = view.findViewById(IdRes.tvTitle)
            messageView = view.findViewById(IdRes.tvContent)
            negativeButton = view.findViewById(IdRes.btnNegative)
            positiveButton = view.findViewById(IdRes.btnPositive)
            val progressBar = view.findViewById<ProgressBar>(IdRes.progressBar)
            val tvProgressPercent = view.findViewById<TextView>(IdRes.tvProgressPercent)
            progressContainer = view.findViewById(IdRes.progressContainer)

            titleView?.text = title
            progressContainer?.visibility = View.GONE
            message?.let { messageView?.text = it }
            messageView?.visibility = View.VISIBLE

            // A button without text is hidden
            negativeText?.let { text ->
                negativeButton?.text = text
                // Example: tapping logout calls onCancel, which completes the deferred with false;
                // dismiss then fires onDismiss and removes the observer.
                negativeButton?.setOnClickListener {
                    (dialog as? AlertDialog)?.let { negativeAction?.invoke(it) }
                    dialog?.dismiss()
                }
            } ?: run { negativeButton?.visibility = View.GONE }

            positiveText?.let { text ->
                positiveButton?.text = text
                positiveButton?.setOnClickListener {
                    (dialog as? AlertDialog)?.let { positiveAction?.invoke(it) }
                    dialog?.dismiss()
                }
            } ?: run { positiveButton?.visibility = View.GONE }

            alertDialog.show()
        }
        return true
    }

    /**
     * No setup is done; all state is created per request.
     */
    override fun init(context: Context) {
    }

    override suspend fun showMultiAccountOneTimeLoginDialog(): Boolean = withContext(Dispatchers.Main) {
        logMessage(TAG, "show multi account dialog")

        // The lock is held until the user answers, so requests are served one at a time
        dialogMutex.withLock {

            // A leftover pending result means an earlier dialog may still be showing, so it is
            // dismissed; its deferred is reused below.
            if (pendingDialogResult != null) {
                logMessage(TAG, "New dialog request, closing previous dialog")
                dialogMultiAccountOneTimeLogin?.dialog?.dismiss()
                dialogMultiAccountOneTimeLogin = null
            }

            val currentDialogResult = pendingDialogResult ?: CompletableDeferred<Boolean>().also {
                pendingDialogResult = it
            }

            // Both callbacks capture currentDialogResult, so they complete the deferred this call
            // awaits even after the field is reset.
            if (showReLoginDialog(
                    {
                        pendingDialogResult = null
                        currentDialogResult.complete(false)
                    },
                    {
                        pendingDialogResult = null
                        currentDialogResult.complete(true)
                    }
                )) {
                return@withLock currentDialogResult.await()
            } else {
                // Clears the field only if it still refers to this call's deferred.
                if (pendingDialogResult == currentDialogResult) {
                    pendingDialogResult = null
                }
                false
            }
        }
    }

    companion object {
        private const val TAG = "DialogServiceImpl"

        /** Dismiss of the re-login dialog shown over [activity]: stops observing its lifecycle. */
        @JvmStatic
        fun onReLoginDialogDismissed(activity: Activity, service: DialogServiceImpl) {
            // Performs the same cleanup as the dialog's own dismiss listener, for a given service
            // instance.
            logMessage(TAG, "onDismiss")
            (activity as? LifecycleOwner)?.let { service.removeObserver(it) }
        }
    }

}
