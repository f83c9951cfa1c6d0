package com.aldetro.interactive.pendant.impl

import android.content.Context
import android.content.Intent
import com.aldetro.interactive.main.ui.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the app's home screen from the pet menu; each entry of [extras] ("enter_page",
 * "launch_task_wall") goes along as a string extra, which HomeActivity.handleIntent reads.
 */
suspend fun executeTaskContinuation(context: Context, extras: Map<String, String>) {
    withContext(Dispatchers.Main) {
        val intent = Intent(context, HomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            extras.forEach { (key, value) -> putExtra(key, value) }
        }
        context.startActivity(intent)
    }
}
