package pagelistener

import ma.PageListener
import oa.Item
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands a page listener and a list of JS API interceptors from the opener to the web container
 * it starts: the opener registers them under a code, the code travels in the intent, and the
 * container looks them up. Listeners are held softly, so the registry does not keep an opener's
 * listener alive.
 */
object PageListenerRegistry {
    @JvmField
    val listeners = ConcurrentHashMap<Int, SoftReference<PageListener>>()

    @JvmField
    val interceptorLists = ConcurrentHashMap<Int, List<Item>>()

    private val nextCode = AtomicInteger(0)

    /** Registers [listener] and gives its code; 0 stands for no listener. */
    @JvmStatic
    fun codeFor(listener: PageListener?): Int {
        if (listener == null) return 0
        val code = nextCode.incrementAndGet()
        listeners[code] = SoftReference(listener)
        return code
    }

    /** Registers [interceptors] and gives their code; 0 stands for none. */
    @JvmStatic
    fun codeForInterceptors(interceptors: List<Item>?): Int {
        if (interceptors.isNullOrEmpty()) return 0
        val code = nextCode.incrementAndGet()
        interceptorLists[code] = ArrayList(interceptors)
        return code
    }
}
