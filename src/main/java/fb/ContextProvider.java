package fb;

import android.content.Context;

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager;

/**
 * The app context and config hosts of the web container.
 */
public final class ContextProvider {
    private ContextProvider() {
    }

    public static Context getContext() {
        return GlobalConfigManager.getApplicationInstance();
    }

    /** The https base URL of a config host, null when there is no host. */
    public static String buildHostUrl(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        return "https://" + host;
    }
}
