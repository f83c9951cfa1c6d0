// Stand-in for the payment app (the billing service, a host program outside this app) that the pay
// page hands an order to. Nothing is ever paid: it answers every order as not paid.
package com.nearme.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import org.json.JSONObject

object PayAppStandIn {
    /** The answer code of an order the user did not pay (the pay page keeps its page open on it). */
    const val CODE_NOT_PAID = "1004"

    /**
     * Answers an order as the payment app does when it is left: the pay response broadcast with
     * [CODE_NOT_PAID], then the browser return link of the calling app with [returnUrl] (if any),
     * which the app's BrowserPayResultActivity handles.
     */
    @JvmStatic
    fun answerOrder(context: Context, returnUrl: String?) {
        context.sendBroadcast(
            Intent("nearme.pay.response")
                .putExtra("response", JSONObject().put("errCode", CODE_NOT_PAID).put("errMsg", "not paid").toString())
        )
        if (returnUrl == null) return
        val link = Uri.parse("opluspay://" + context.packageName + "/payresult").buildUpon()
            .appendQueryParameter("url", returnUrl).build()
        context.startActivity(Intent(Intent.ACTION_VIEW, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
