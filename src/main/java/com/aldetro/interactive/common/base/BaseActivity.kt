/*
 * Base activity that forces font scale 1.0 into every subclass's context and records a short class
 * name.
 */
package com.aldetro.interactive.common.base

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    val simpleName: String

    init {
        // Anonymous classes have no simple name and get an empty string, and longer names keep
        // only their first 23 characters.
        simpleName = javaClass.kotlin.simpleName?.take(23) ?: ""
    }

    final override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            super.attachBaseContext(null)
        } else {
            val configuration = Configuration(newBase.resources.configuration)
            // 强制应用字体不缩放
            configuration.fontScale = 1.0f
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        }
    }
}
