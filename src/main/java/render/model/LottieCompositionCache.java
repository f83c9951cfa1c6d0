/*
 * Shared singleton holding an LRU cache of up to 20 Lottie compositions keyed by string.
 */
package render.model;

public final class LottieCompositionCache {

    public static final LottieCompositionCache instance = new LottieCompositionCache();
    public final androidx.collection.LruCache<String, com.airbnb.lottie.LottieComposition> cache = new androidx.collection.LruCache<>(20);
}
