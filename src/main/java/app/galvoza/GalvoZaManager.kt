/*
 * Supplies the task wall URL from the build arguments, a region id read lazily from LaunchTask,
 * and a page listener for exposure tracking. GalvoZaCallback sends one "aipets_view" event per
 * instance, from whichever comes first of page finish or load error. The event carries
 * exposure_result 1 or 0, the cached role id and the caller's extra parameters.
 */
package app.galvoza

import android.graphics.Bitmap
import app.track.util.TrackUtils
import app.web.util.WebContainerUtils
import app.intent.UrlJumpHandler

import com.aldetro.interactive.stat.LaunchTask
import logging.LogUtil as LogUtils
import ma.PageListener
import webview.WebContainerView

object GalvoZaManager {

    /**
     * Computed on first access and reused afterwards.
     */
    val webPageGetCacheRegionId by lazy {
        LaunchTask.getWebCacheRegionId()
    }

    /**
     * Task wall page URL: the task wall base URL of the current env.
     */
    val webUrl: String
        get() = UrlJumpHandler.getBuildArgs().galvoZaBaseUrl

    /**
     * 任务墙 web 埋点回调
     */
    class GalvoZaCallback(private val extraParams: Map<String, String>) : PageListener {

        /**
         * Shared by both reporting callbacks, so later finishes or errors on the same instance
         * send nothing.
         */
        private var pageFinished: Boolean = false

        override fun onPageStarted(webContainerView: WebContainerView, s: String, favicon: Bitmap?) {
        }

        override fun onPageFinished(webContainerView: WebContainerView, s: String) {
            if (!pageFinished) {
                LogUtils.i("GalvoZaManager", "task-wall onPageFinished")
                pageFinished = true
                TrackUtils.getStatComponent2().event("aipets_view").apply {
                    put("module_id", "task_wall_popup")
                    // 0 is sent when no role id is cached.
                    params["role_id"] = WebContainerUtils.getResourceService().getCachedRoleId() ?: 0
                    put("exposure_result", "1")
                    // Put last, so an extra role_id entry overrides the cached value.
                    params.putAll(extraParams)
                    commit()
                }
            }
        }

        /**
         * Never intercepts navigation.
         */
        override fun shouldOverrideUrlLoading(view: WebContainerView, url: String?) = false

        override fun onReceivedError(
            webContainerView: WebContainerView,
            i: Int,
            s: String,
            url: String,
            b: Boolean
        ) {
            LogUtils.i("GalvoZaManager", "task-wall onPageFinished")
            // A load error counts as a failed exposure only if no event went out before.
            if (!pageFinished) {
                pageFinished = true
                TrackUtils.getStatComponent2().event("aipets_view").apply {
                    put("module_id", "task_wall_popup")
                    params["role_id"] = WebContainerUtils.getResourceService().getCachedRoleId() ?: 0
                    put("exposure_result", "0")
                    params.putAll(extraParams)
                    commit()
                }
            }
        }

        override fun onPageCommitVisible(webContainerView: WebContainerView, s: String) {
        }

        override fun onReceivedIcon(webContainerView: WebContainerView, bitmap: Bitmap?) {
        }
    }
}
