package com.aldetro.interactive.service.web

import base.BaseService

/**
 * Opens web pages inside the app.
 */
interface WebService : BaseService {
    fun startWebActivity(url: String, title: String, target: String)
}
