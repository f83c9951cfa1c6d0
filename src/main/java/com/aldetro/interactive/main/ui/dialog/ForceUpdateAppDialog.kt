/*
 * Shows a non-cancelable dialog that forces an app update: it downloads the update package through
 * UpdateAppRepo, shows progress on a progress button, then either opens a deep link returned by
 * the repo or starts the package install. onCreate measures any local downloaded file to pick the
 * starting UpdateState. onStart collects the repo's DownloadState flow and maps each value onto an
 * UpdateState through changeUpdateState, which drives the button, the downloading flag and error
 * toasts. NetworkChangeListener, registered in onStart and removed in onStop, calls checkNetwork
 * to show a mobile-data banner that also blocks button clicks.
 */
package com.aldetro.interactive.main.ui.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.aldetro.interactive.bean.exception.DownloadCancelException
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean
import com.aldetro.interactive.business.main.databinding.DialogForceUpdateAppBinding
import com.aldetro.interactive.main.data.DownloadState
import com.aldetro.interactive.main.data.UpdateAppData
import com.aldetro.interactive.main.repo.UpdateAppRepo
import com.aldetro.interactive.main.util.DeepLinkUtils
import com.aldetro.interactive.utils.NavigationBarUtil
import com.aldetro.interactive.utils.NetworkMonitor
import dialog.BaseBindingDialog
import java.io.File
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogUtil
import app.res.MipmapRes
import app.res.StringRes
import app.track.util.TrackUtils

class ForceUpdateAppDialog(
    context: Context,
    internal val updateAppData: UpdateAppData,
    private val lifecycleOwner: LifecycleOwner,
    internal val homeController: () -> Unit,
) : BaseBindingDialog<DialogForceUpdateAppBinding>(context, 0) {
    /**
     * Kept as a Lazy so UpdateAppRepo is only constructed on first access through repo.
     */
    private val repoLazy = lazy { UpdateAppRepo() }

    internal val repo: UpdateAppRepo
            by repoLazy

    /**
     * Stays null until onCreate sets the initial state; a null state makes the button click do
     * nothing.
     */
    internal var updateState: UpdateState? = null
    /**
     * Last known percent, reused to fill the bar on OnStop and on Pending, and compared with 0 to
     * decide whether a finished download opens the deep link.
     */
    private var progressPercent = 0f
    private var binding: DialogForceUpdateAppBinding? = null
    /**
     * True only while the state is Progress; initial states from onCreate leave it untouched.
     */
    internal val downloading = AtomicBoolean()
    private val networkListener = NetworkChangeListener(this)
    /**
     * Filled by processDownloadedFile from the repo's share result.
     */
    internal var canJump = false
    internal var jumpUri: String? = null

    /**
     * 下载完成
     * */
    private suspend fun processDownloadedFile(
        file: File,
        bean: ThemePluginUpdateBean,
    ) {
        // Shares the downloaded file with its MD5; on failure it shows a toast, resets to Idle and
        // keeps the old jump values.
        val jumpThemeBean = repo.shareApkToThemeStore(file, bean.fileMd5).getOrNull()
        if (jumpThemeBean == null) {
            NavigationBarUtil.showToastByResId(StringRes.download_failed_retry)
            changeUpdateState(UpdateState.Idle)
            return
        }
        // The jump fields are written on the main thread, where the click handler reads them.
        withContext(Dispatchers.Main) {
            jumpUri = jumpThemeBean.jumpUri
            canJump = jumpThemeBean.canJump()
        }
    }

    override fun dismiss() {
        super.dismiss()
        LogUtil.d(TAG, "dismiss")
        // Frees the repo's download work whenever the dialog closes, including after a deep-link
        // jump or the exit button.
        repo.releaseDownload()
    }

    /**
     * isInit marks the state computed in onCreate, so it skips the downloading flag, error toasts
     * and the automatic deep-link jump.
     */
    private fun changeUpdateState(updateState: UpdateState, isInit: Boolean = false) {
        LogUtil.d(TAG, "changeUpdateState updateState:$updateState")
        this.updateState = updateState
        if (!isInit) {
            downloading.set(updateState is UpdateState.Progress)
        }
        when (updateState) {
            is UpdateState.Idle -> {
                // Idle shows a full bar labelled as a fresh update action.
                binding?.progressButton?.let { it.text = context.getString(StringRes.update_now) }
                binding?.progressButton?.let { it.progress = 100f }
            }

            is UpdateState.Progress -> {
                binding?.progressButton?.let { it.progress = updateState.percent }
                binding?.progressButton?.let { it.text = 
                    context.getString(
                        StringRes.update_app_progress,
                        updateState.percent.toInt()
                    )
                 }
                progressPercent = updateState.percent
            }

            is UpdateState.Complete -> {
                binding?.progressButton?.let { it.progress = 100f }
                binding?.progressButton?.let { it.text = context.getString(StringRes.re_open_app) }
                updateAppData.updateInfo?.let {
                    // Runs in lifecycleScope because sharing the file is a suspend call; the
                    // button already reads reopen before it finishes.
                    lifecycleScope.launch {
                        processDownloadedFile(
                            updateState.file,
                            it
                        )
                        if (!isInit) {
                            // Opens the link automatically only when no progress was recorded and
                            // the share result allows a jump; progressPercent is then pinned at
                            // 100, so later clicks install the file instead.
                            if (progressPercent == 0f && canJump) {
                                jumpUri?.run {
                                    DeepLinkUtils.openDeepLink(
                                        context,
                                        "com.heytap.themestore",
                                        Uri.parse(this),
                                        null,
                                    )
                                }
                            }
                            progressPercent = 100f
                        }
                    }
                }
            }

            is UpdateState.OnStop -> {
                binding?.progressButton?.let { it.text = context.getString(StringRes.go_on) }
                binding?.progressButton?.let { it.progress = progressPercent }
                if (isInit) {
                    return
                }
                // Network errors get the no-network message, a cancelled download maps to null so
                // the elvis return skips the toast, and any other error gets the generic retry
                // message.
                val errorMessage = when (updateState.throwable) {
                    is SocketException,
                    is UnknownHostException -> {
                        context.getString(StringRes.download_failed_no_network_retry)
                    }

                    is DownloadCancelException -> null

                    else -> context.getString(StringRes.download_failed_retry)
                } ?: return
                NavigationBarUtil.showToastMessage(errorMessage)
            }
        }
    }

    fun checkNetwork(networkAvailable: Boolean, isMobileNet: Boolean) {
        // The banner shows only when a network is available and it is the mobile network.
        val isMobileDataState = networkAvailable && isMobileNet
        LogUtil.d(
            TAG,
            "checkNetwork networkAvailable:$networkAvailable isMobileNet:$isMobileDataState"
        )
        // The view lookup is null-safe because this can run before onCreate has inflated the
        // layout.
        binding?.mobileDataUpdateTitle?.isVisible = isMobileDataState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is also stored in the field so changeUpdateState and checkNetwork can reach
        // the views.
        val binding = DialogForceUpdateAppBinding.inflate(LayoutInflater.from(context))
            .apply { this@ForceUpdateAppDialog.binding = this }
        setContentView(binding.root)
        // Back press and outside taps cannot close it; only the exit button or a deep-link jump
        // dismisses it.
        setCancelable(false)
        binding.apply {
            with(updateAppData) {
                appVersion.isVisible =
                    updateAppData.version != null && updateAppData.size != null
                binding.title.text = updateAppData.title
                binding.appName.text = updateAppData.appName
                appVersion.text = context.getString(StringRes.app_version_size, version, size)
                updateNote.text = updateNotice
                appIcon.setImageResource(MipmapRes.ic_launcher)
                progressButton.setOnClickListener {
                    // 检查result state
                    if (repo.updateState.value is DownloadState.Pending) {
                        return@setOnClickListener
                    }
                    // While the mobile-data banner is visible, the button ignores clicks.
                    if (binding.mobileDataUpdateTitle?.isVisible == true) {
                        return@setOnClickListener
                    }
                    when (val value = updateState) {
                        is UpdateState.OnStop, is UpdateState.Idle -> {
                            // OnStop and Idle both start or resume the download; clicks during
                            // Progress are ignored.
                            updateInfo?.let { repo.downloadForceUpdateApk(it) }
                        }

                        is UpdateState.Progress -> {
                        }

                        is UpdateState.Complete -> {
                            if (progressPercent == 0f && canJump) {
                                jumpUri?.run {
                                    DeepLinkUtils.openDeepLink(
                                        context,
                                        "com.heytap.themestore",
                                        Uri.parse(this),
                                        null,
                                    )
                                    dismiss()
                                }

                            } else {
                                // Reached when progress was recorded or no jump is allowed, so the
                                // downloaded file is installed directly.
                                repo.launchUpdateApk(value.file)
                            }
                        }

                        else -> {}
                    }
                }
                btnExit.setOnClickListener {
                    dismiss()
                    // Dismiss runs first, so the repo download is released before the home
                    // callback.
                    homeController()
                }
                // Without update info, no initial state is set and updateState stays null.
                val infoBean = updateInfo ?: return@apply
                // 检测安装包文件和进度
                val length = repo.getLocalApkFile(infoBean)
                val successProgressValue = length?.length() ?: 0
                val totalSize = infoBean.fileSize
                // For example, 30 MB on disk of 60 MB gives 50, so the state is OnStop with the
                // bar at 50; no file gives 0 and Idle; a full file gives 100 and Complete. A zero
                // fileSize gives NaN or infinity instead of an exception.
                val percent = successProgressValue.toFloat() / totalSize * 100
                progressPercent = percent
                LogUtil.d(
                    TAG,
                    "initUpdateState percent:$percent,total:$totalSize,progress:$successProgressValue"
                )
                val updateState = when {
                    percent == 0f -> UpdateState.Idle
                    percent >= 100f && length != null -> UpdateState.Complete(length)
                    else -> UpdateState.OnStop()
                }
                changeUpdateState(updateState, true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil.d(TAG, "onStart")
        // The contains check keeps repeated onStart calls from registering the same listener
        // twice.
        if (!NetworkMonitor.listeners.contains(networkListener)) {
            NetworkMonitor.listeners.add(networkListener)
        }
        // Applies the current network values at once instead of waiting for a change event.
        checkNetwork(
            NetworkMonitor.networkAvailable.value, NetworkMonitor.isMobileNet.value
        )
        // Maps repo download states onto dialog states: Downloading to Progress, Failed to OnStop
        // with its cause, Pending to Progress at the last percent, Success to Complete. Idle is
        // ignored.
        lifecycleScope.launch {
            repo.updateState.collect {
                when (it) {
                    is DownloadState.Downloading -> {
                        changeUpdateState(UpdateState.Progress(it.percent))
                    }
                    is DownloadState.Failed -> {
                        changeUpdateState(UpdateState.OnStop(it.throwable))
                    }
                    DownloadState.Idle -> {

                    }
                    DownloadState.Pending -> {
                        changeUpdateState(UpdateState.Progress(progressPercent))
                    }
                    is DownloadState.Success -> {
                        changeUpdateState(UpdateState.Complete(it.file))
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtil.d(TAG, "onStop")
        // Unregisters the listener, pairing with the registration in onStart.
        NetworkMonitor.listeners.remove(networkListener)
    }

    override fun show() {
        super.show()
        LogUtil.d(TAG, "show")
        // Each show records a view event tagged with the update popup module.
        val statEvent = TrackUtils.getStatService()
            .getStatComponent()
            .event("aipets_view")
        statEvent.put("module_id", "update_popup")
        statEvent.commit()
    }

    /**
     * Progress carries a percent, Complete the downloaded file and OnStop an optional failure
     * cause; Idle carries nothing.
     */
    internal sealed class UpdateState {
        data class Progress(val percent: Float) : UpdateState()
        data class Complete(val file: File) : UpdateState()
        data class OnStop(val throwable: Throwable? = null) : UpdateState()
        object Idle : UpdateState()
    }

    private companion object {
        const val TAG = "ForceUpdateAppDialog"
    }
}
