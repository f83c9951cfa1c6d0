// Stand-in for the account verification SDK's entry point (vendor account service, not
// available here). There is no account service to verify against, so every request is refused.
package com.platform.usercenter.sdk.verifysystembasic

import androidx.fragment.app.FragmentActivity
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam

object AcVerifyAgent {
    /** Receives the verification outcome. */
    interface ResultReceiver {
        fun onResult(code: Int, message: String)
    }

    /**
     * Refuses: the account service is not present, so no verification page can be opened.
     */
    @JvmStatic
    fun startVerifyForResult(activity: FragmentActivity, param: VerifyParam, receiver: ResultReceiver?) {
        throw UnsupportedOperationException("account verify service is not available")
    }
}
