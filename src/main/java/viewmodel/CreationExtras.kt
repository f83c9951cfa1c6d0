/*
 * Typed key-value holder in which subclasses define lookup. EmptyExtras returns null for every
 * key.
 */
package viewmodel

abstract class CreationExtras {

    interface CreationKey<T>

    abstract operator fun <T> get(key: CreationKey<T>): T?

    internal val map = mutableMapOf<CreationKey<*>, Any?>()

    object EmptyExtras : CreationExtras() {
        override fun <T> get(key: CreationKey<T>): T? {
            return null
        }
    }

}
