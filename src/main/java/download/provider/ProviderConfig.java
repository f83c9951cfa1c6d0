package download.provider;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.observer.lazy.LazyValue;

/**
 * Client-wide settings of the market download provider. entries holds the callers that let the
 * market show its CTA (permission) dialog; while it is empty, requests go out with CTA disabled.
 */
public final class ProviderConfig {
    /** The single config, built on first use. */
    public static final LazyValue<ProviderConfig, Void> holder = new LazyValue<ProviderConfig, Void>() {
        @Override
        public final Object create() {
            return new ProviderConfig();
        }
    };

    public final Set<String> entries = new CopyOnWriteArraySet<>();
}
