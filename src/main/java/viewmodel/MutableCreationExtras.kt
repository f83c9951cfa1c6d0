/*
 * Copies the entries of an initial extras object, then supports typed reads and writes keyed by
 * CreationKey.
 */
package viewmodel

class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.EmptyExtras
) : CreationExtras() {

    init {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: CreationKey<T>): T? {
        return map[key] as? T?
    }

    operator fun <T> set(key: CreationKey<T>, value: T) {
        map[key] = value
    }
}
