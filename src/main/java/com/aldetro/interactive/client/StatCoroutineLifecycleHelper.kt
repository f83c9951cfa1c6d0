package com.aldetro.interactive.client

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.aldetro.interactive.stat.FrontBackStatCollector
import com.aldetro.interactive.stat.HeaderUpdateTask
import com.aldetro.interactive.stat.StatServiceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the stats coroutines for the life of the process: the custom head of the app's events is
 * written, and front/back switches of the app are recorded. They start after the current main
 * thread task, so the tracker set up right after install is ready by then.
 */
object StatCoroutineLifecycleHelper {

    @JvmStatic
    fun install(context: Context) {
        val component = StatServiceImpl.component
        val scope = ProcessLifecycleOwner.get().lifecycleScope
        scope.launch(Dispatchers.Main) {
            HeaderUpdateTask(component).updateHeader()
        }
        scope.launch(Dispatchers.Main) {
            FrontBackStatCollector(component).collectAppState()
        }
    }
}
