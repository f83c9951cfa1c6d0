/*
 * Gates logging and builds tags. isEnabled is true if either flag is set, and both are read once
 * at class load. tagFor gives WebLog for a null or empty name, else HashCombiner.combine of the
 * prefix and the name.
 */
package app.log2;

import android.text.TextUtils;
import android.util.Log;

import util.HashCombiner;
import util.DeviceUtils;

public final class LogConfig {

    /**
     * Whether debug logging should be enabled or not.
     */
    public static final boolean DEBUG = DeviceUtils.isAssertEnabled();
    public static final boolean VERBOSE = Log.isLoggable("WebLog", Log.VERBOSE);

    public static String tagFor(String name) {
        if (TextUtils.isEmpty(name)) {
            return "WebLog";
        }
        return HashCombiner.combine("WebLog.", name);
    }

    public final boolean isEnabled() {
        return DEBUG || VERBOSE;
    }
}
