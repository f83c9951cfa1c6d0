/*
 * Opens the web detail screen through the router, passing url, title and target as route
 * parameters; init does nothing.
 */
package com.aldetro.interactive.main.impl

import android.content.Context
import com.aldetro.interactive.service.web.WebService
import routing.Router

class WebServiceImpl : WebService {

    override fun init(context: Context) {
    }

    override fun startWebActivity(url: String, title: String, target: String) {
        Router.navigate("/main/web/detail", mapOf("url" to url, "title" to title, "target" to target))
    }
}
