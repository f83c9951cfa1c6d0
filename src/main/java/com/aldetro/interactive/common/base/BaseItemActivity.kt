/*
 * Activity base for item screens. Its final onCreate draws edge to edge with light system bars,
 * inflates act_item, then calls setupItems so the subclass can fill the screen.
 */
package com.aldetro.interactive.common.base

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import app.res3.LayoutIds
import platform.dp

abstract class BaseItemActivity: BaseActivity() {

    init {
        val padding = 16.dp
        val margin = 16.dp
        val titleWidth = 16.dp
        val itemHeight = 16.dp
        val itemInflater = lazy { LayoutInflater.from(this) }
    }

    abstract fun setupItems()

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar scrim is transparent in both modes, while the navigation bar is white in
        // light mode and transparent in dark mode.
        enableEdgeToEdge(
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            SystemBarStyle.light(Color.WHITE, Color.TRANSPARENT)
        )
        setContentView(LayoutIds.act_item)
        setupItems()
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
