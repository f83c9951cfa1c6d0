/*
 * Supplies a new empty WeakHashMap each time it is invoked.
 */
package app.storage

import java.util.WeakHashMap

object WeakCacheFactory : Function0<WeakHashMap<Any, Any>> {
    override fun invoke(): WeakHashMap<Any, Any> = WeakHashMap()
}
