/*
 * Reads device settings: a language-country tag taken from the default locale, and whether either
 * of two assert system properties is "true".
 */
package util;

import system.SystemProperties2;

import java.util.Locale;

public final class DeviceUtils {
    
    public static String getLocaleTag() {
        String s = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        // Maps id-ID, in any letter case, to in-ID; other tags pass through unchanged. With no
        // country set, the tag ends in a hyphen, as in "en-".
        return "id-ID".equalsIgnoreCase(s) ? "in-ID" : s;
    }

    public static boolean isAssertEnabled() {
        String s = SystemProperties2.get("persist.sys.assert.panic", "");
        String s2 = SystemProperties2.get("persist.sys.assert.enable", "");
        return "true".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s2);
    }
}
