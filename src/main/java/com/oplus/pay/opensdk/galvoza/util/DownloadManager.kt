package com.oplus.pay.opensdk.galvoza.util

import com.platform.usercenter.sdk.verifysystembasic.AcVerifyAgent
import logging.Logger2

/**
 * Receives the outcome of an account verification started by AccountVerifyHelper and logs it.
 */
internal class DownloadManager : AcVerifyAgent.ResultReceiver {
    override fun onResult(code: Int, message: String) {
        Logger2.info("AccountVerifyHelper verify result code=$code message=$message")
    }
}
