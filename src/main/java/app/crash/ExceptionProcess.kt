package app.crash

import exceptioncache.ScreenProperties

/**
 * Takes one crash and records or reports it; returns whether that worked. [delegate], when set,
 * takes the crashes that would otherwise be stored locally.
 */
abstract class ExceptionProcess {

    abstract fun record(entity: ScreenProperties): Boolean

    companion object {
        @Volatile
        @JvmStatic
        var delegate: ExceptionProcess? = null
    }
}
