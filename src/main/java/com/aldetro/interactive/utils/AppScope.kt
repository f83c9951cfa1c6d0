package com.aldetro.interactive.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Scope of work that belongs to the app, not to one screen; runs on the main thread and one
 * failing job does not cancel the others.
 */
object AppScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
}

fun launchOnAppScope(block: suspend CoroutineScope.() -> Unit): Job = AppScope.launch(block = block)
