package app.coroutine

import if_.j_2

internal object InvokeHelper : RoleDownloadState {
    @JvmStatic
    fun UpdateFileSizeContinuation.invokeBlock(name: j_2<*>): Any? {
        // The name argument is ignored, and the receiver is simply invoked.
        return this()
    }

    /**
     * Begin and end notifications are no-ops here.
     */
    override fun onBegin() {

    }

    override fun onEnd() {

    }
}
