/*
 * Sends the user's feedback text to the server and attaches the app's xlog folder as an uploaded
 * zip when it can. submit finds the folder, zips it beside itself and uploads the archive as a
 * multipart "file" part. The upload's data is then passed as androidLog. A missing folder, a
 * failed zip or an unsuccessful upload still submits the text, with a null log. run catches thrown
 * errors, so they reach feedbackFlow as a failed Result instead of escaping the coroutine.
 */
package com.aldetro.interactive.main.vm

import app.intent.UrlJumpHandler
import logging.LogOwner
import app.web.util.WebContainerUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.http.HttpApi
import com.aldetro.interactive.main.api.FeedbackReq
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Zips the log folder, uploads it and submits the feedback, then emits the
 * outcome on [SettingViewModel.feedbackFlow].
 */
internal class FeedbackSubmitter(
    private val viewModel: SettingViewModel,
    private val text: String,
) {

    suspend fun run() {
        val result = runCatching { submit() }
        // feedbackFlow is created with no replay or buffer, so the result is dropped if no
        // collector is subscribed at this moment.
        viewModel.feedbackFlow.emit(result)
    }

    private suspend fun submit() {
        val logFolder = findLogFolder() ?: run {
            UrlJumpHandler.logWarning("SettingViewModel", "getLogFolder is null")
            return sendFeedback(null)
        }
        val zip = File(
            logFolder.parentFile,
            "xlog.zip",
        )
        if (zip.exists()) zip.delete()
        if (!GlobalConfigManager.zipFile(logFolder, zip)) {
            UrlJumpHandler.logWarning("SettingViewModel", "Zip folder failed, can't get log.")
            return sendFeedback(null)
        }
        val api = WebContainerUtils.getHttpService().createApiService(HttpApi::class)
        val part = MultipartBody.Part.createFormData("file", zip.name, zip.asRequestBody("application/zip".toMediaTypeOrNull()))
        val upload = api.uploadFile(part)
        if (upload.isSuccess()) {
            sendFeedback(upload.data as String)
        } else {
            sendFeedback(null)
        }
    }

    private suspend fun sendFeedback(url: String?) {
        (viewModel.httpApi.value as HttpApi).submitFeedback(FeedbackReq(text, androidLog = url))
    }

    private fun findLogFolder(): File? {
        val logTag = LogOwner.logDir
        if (logTag.isNullOrEmpty()) return null
        // For a log directory /a/logs this gives /a/logs/xlog, and the archive in submit becomes
        // /a/logs/xlog.zip.
        val folder = File(File(logTag), "xlog")
        return if (folder.exists()) folder else null
    }
}
