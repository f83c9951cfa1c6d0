package cache

/**
 * Settings of an in-memory cache: how many entries it keeps and how many threads write to it.
 */
class CacheConfig @JvmOverloads constructor(
    val maxEntries: Int = 16,
    val concurrencyLevel: Int = 1
)
