/*
 * Reports whether the OS version from OplusBuild is at least 22.
 */
package util.meta;

import com.oplus.os.OplusBuild;

import logging.Logger2;

public final class OsVersionChecker {

    public static boolean isOplusOsVersionSupported() {
        try {
            if (OplusBuild.getOplusOSVERSION() >= 22) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            Logger2.d("Get OsVersion Exception : " + th.toString());
            return false;
        }
    }
}
