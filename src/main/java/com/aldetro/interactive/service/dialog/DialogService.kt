/*
 * Declares dialog display; the multi-account login dialog suspends until it returns a Boolean.
 */
package com.aldetro.interactive.service.dialog

import android.content.Context
import base.BaseService

interface DialogService : BaseService {
    override fun init(context: Context)

    suspend fun showMultiAccountOneTimeLoginDialog(): Boolean
}
