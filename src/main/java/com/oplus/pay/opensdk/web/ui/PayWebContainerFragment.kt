/*
 * Hosts a web page in a WebContainerFragment and listens for two broadcasts while the fragment
 * lives. A pay-result broadcast with a JSON "response" extra finishes the host activity unless its
 * errCode equals CODE_CANCELED. A URL broadcast loads its "url" extra into the fragment's web
 * view. Both receivers are registered in onCreate and unregistered in onDestroy, and the
 * load-state adapter the framework asks for is kept until destruction.
 */
package com.oplus.pay.opensdk.web.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.oplus.web.container.webview.core.StateViewAdapter
import com.oplus.web.container.webview.core.WebContainerFragment
import loadstate.WebLoadState
import app.webcontainer.WebContainerRouter
import logging.Logger2
import webview.WebContainerView
import org.json.JSONObject

/**
 * Hosts the pay-webpage
 */
class PayWebContainerFragment : WebContainerFragment() {
    /**
     * Lateinit fields are assigned by the register helpers during onCreate, so onDestroy checks
     * isInitialized before unregistering.
     */
    private lateinit var payResponseReceiver: PayResponseReceiver
    private lateinit var urlLoadReceiver: UrlLoadReceiver
    /**
     * Set from onCreateStateViewAdapter and cleared in onDestroy.
     */
    private var stateAdapter: WebLoadState? = null


    inner class PayResponseReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ACTION_NOTIFY_PAY_RESULT) {
                Logger2.info("Received nearme.pay.response broadcast")

                val response = intent?.getStringExtra("response")
                // Closing is the default, so a missing, empty, unparsable or non-cancel response
                // finishes the activity. For example {"errCode":"1004"} keeps the page, while
                // {"errCode":"0"} or a non-JSON string closes it.
                var shouldCloseActivity = true
                if (!response.isNullOrEmpty()) {
                    try {
                        val json = JSONObject(response)
                        // The "" fallback means a response without errCode never matches
                        // CODE_CANCELED.
                        val errCode = json.optString(ERR_CODE, "")
                        Logger2.info("errCode: $errCode")
                        if (errCode == CODE_CANCELED) {
                            shouldCloseActivity = false
                            Logger2.info("errCode is 1004, keep page alive")
                        }
                    } catch (e: Exception) {
                        Logger2.error("Failed to parse response: ${e.message}")
                    }
                }

                if (shouldCloseActivity) {
                    Logger2.info("closing page")
                    activity?.let { activity ->
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            Logger2.info("activity finish")
                            activity.finish()
                        }
                    }
                }
            }
        }
    }

    inner class UrlLoadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "nearme.action.load.url") {
                val url = intent?.getStringExtra("url")
                Logger2.debug("url is $url")
                // A null url extra is ignored, and a null webView means nothing loads.
                if (url != null) {
                    webView?.loadUrl(url)
                }
            }
        }
    }


    private fun setPayResponseBroadcastReceiver() {
        payResponseReceiver = PayResponseReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_NOTIFY_PAY_RESULT)
        // Registration is skipped for a finishing activity, but the field is already assigned, so
        // onDestroy's unregister throws IllegalArgumentException, which it catches.
        if (requireActivity().isFinishing.not()) {
            // From API 33 the receiver takes an explicit export flag; this one is exported so
            // broadcasts from other apps can reach it, while older versions use the two-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireContext().registerReceiver(
                    payResponseReceiver,
                    intentFilter,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                requireContext().registerReceiver(payResponseReceiver, intentFilter)
            }
        }
    }

    private fun setUrlLoadBroadcastReceiver() {
        urlLoadReceiver = UrlLoadReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("nearme.action.load.url")
        if (requireActivity().isFinishing.not()) {
            // This receiver is not exported, so only broadcasts from this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireContext().registerReceiver(
                    urlLoadReceiver,
                    intentFilter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                requireContext().registerReceiver(urlLoadReceiver, intentFilter)
            }
        }

    }


    /**
     * The framework calls this to build the load-state view; the returned adapter is also kept in
     * stateAdapter.
     */
    override fun onCreateStateViewAdapter(): StateViewAdapter {
        return WebLoadState(this).also {
            stateAdapter = it
        }
    }

    override fun onConfigWebView(webView: WebContainerView?) {
        super.onConfigWebView(webView)
        // Replaces the user agent with one built by WebContainerRouter for this context and view.
        webView?.webViewController?.setUserAgent(
            WebContainerRouter.buildUserAgent(context, webView)
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWebViewSaveInstanceState(false)
        webView?.webViewController?.initialize()
        setUrlLoadBroadcastReceiver()
        setPayResponseBroadcastReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::urlLoadReceiver.isInitialized) {
            try {
                requireContext().unregisterReceiver(urlLoadReceiver)
            } catch (e: IllegalArgumentException) {
                Logger2.error("urlLoadReceiver was not registered")
            }
        }
        if (::payResponseReceiver.isInitialized) {
            try {
                requireContext().unregisterReceiver(payResponseReceiver)
            } catch (e: IllegalArgumentException) {
                Logger2.error("payResponseReceiver was not registered")
            }
        }

        // Releases the adapter reference after the receivers are removed.
        stateAdapter = null
    }

    companion object {

        private const val ERR_CODE = "errCode"
        /**
         * Compared as a string against the parsed errCode; a match keeps the page open.
         */
        private const val CODE_CANCELED = "1004"

        // Stored XOR-encoded with key 8 and decoded when the class loads.
        private val ACTION_NOTIFY_PAY_RESULT: String = run {
            val bytes = "fmizem&xiq&zm{xgf{m".toByteArray()
            for (i in bytes.indices) {
                bytes[i] = (bytes[i].toInt() xor 8).toByte()
            }
            String(bytes)
        }
    }
}
