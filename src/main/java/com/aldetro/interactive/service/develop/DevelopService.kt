/*
 * Declares developer setup, including turning on WebView contents debugging.
 */
package com.aldetro.interactive.service.develop

import android.content.Context
import base.BaseService

interface DevelopService : BaseService {
    override fun init(context: Context)
    fun setWebContentsDebuggingEnabled()
}
