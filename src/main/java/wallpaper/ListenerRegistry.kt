package wallpaper

import android.util.Log
import com.aldetro.interactive.core.utils.ArgumentAction
import com.aldetro.interactive.core.utils.KeyedCallOnce
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list of listeners that can be told one event each in turn. A [KeyedCallOnce] listener can be
 * removed by its key, and one whose callOnce() is true is dropped after the pass that told it.
 */
class ListenerRegistry<T> {
    @JvmField
    val delegate = CopyOnWriteArrayList<T>()

    fun addIfAbsent(item: T) {
        delegate.addIfAbsent(item)
    }

    fun remove(item: T): Boolean = delegate.remove(item)

    /** Drops every listener whose callKey() is [key]. */
    fun removeByKey(key: String) {
        delegate.removeAll { ArgumentAction(key, 0).invoke(it) == true }
    }

    /**
     * With catchErrors true a listener that throws is logged and the others still run; with false
     * the first throw ends the pass.
     */
    fun dispatchToListeners(catchErrors: Boolean, action: (T) -> Any?) {
        val done = ArrayList<T>()
        for (next in delegate) {
            if (catchErrors) {
                try {
                    action(next)
                } catch (th: Throwable) {
                    Log.e("ListenerRegistry", (next?.let { it::class.simpleName } ?: "Listener").take(23) + " handle error", th)
                }
            } else {
                action(next)
            }
            if (next is KeyedCallOnce && next.callOnce()) {
                done.add(next)
            }
        }
        if (done.isNotEmpty()) {
            delegate.removeAll(done.toSet())
        }
    }
}
