/*
 * Runs a block through invokeBlock, ignoring the property argument; onBegin and onEnd do nothing.
 */
package app.coroutine

import kotlin.reflect.KProperty

internal object InvokeHelper : RoleDownloadState {
    @JvmStatic
    fun (() -> Any?).invokeBlock(name: KProperty<*>): Any? {
        return this()
    }

    override fun onBegin() {

    }

    override fun onEnd() {

    }
}
