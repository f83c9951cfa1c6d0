package app.ui.decor

internal object DecorHandlers {
    /**
     * SYNCHRONIZED means that when several threads read this at first use, only one worker thread
     * gets started.
     */
    val workerThreadLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, WorkerThreadFactory)
    val workerHandlerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, WorkerHandlerFactory)

    init {
        // The main-thread handler lazy is created but never kept
        lazy(LazyThreadSafetyMode.PUBLICATION, MainHandlerFactory)
    }

    val EMPTY = null
}
