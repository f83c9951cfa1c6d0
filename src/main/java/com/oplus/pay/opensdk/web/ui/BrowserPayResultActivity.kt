/*
 * Trampoline activity for a link that returns from a browser. When the link's "url" query
 * parameter is an https URL, the activity broadcasts it inside this app as a load request. In
 * every case it then brings its task to the front and finishes at once.
 */
package com.oplus.pay.opensdk.web.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import logging.Logger2 as PayLogger

class BrowserPayResultActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayLogger.d("onCreate")
        val url = intent?.data?.getQueryParameter("url")
        // A missing parameter or any other scheme sends nothing, but the activity still finishes.
        if (url != null && "https".equals(Uri.parse(url).scheme, ignoreCase = true)) {
            val intent = Intent("nearme.action.load.url")
            // setPackage keeps the broadcast to receivers in this app.
            intent.setPackage(packageName)
            intent.putExtra("url", url)
            sendBroadcast(intent)
        }
        try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Failure here is only logged, so finish still runs.
            am.moveTaskToFront(taskId, 0)
        } catch (e: Exception) {
            PayLogger.e("moveTaskToFront failed: ${e.message}")
        }

        finish()
    }
}
