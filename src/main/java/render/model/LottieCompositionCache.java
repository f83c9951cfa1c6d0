package render.model;

public final class LottieCompositionCache {

    /**
     * There is one instance per process, created when the class loads.
     */
    public static final LottieCompositionCache instance = new LottieCompositionCache();
    public final q.f<String, com.airbnb.lottie.d_2> cache = new q.f<>(20);
}
