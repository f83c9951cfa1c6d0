package util.meta;

import com.oplus.os.OplusBuild;

public final class OsVersionChecker {

    public static boolean isOplusOsVersionSupported() {
        try {
            if (OplusBuild.getOplusOSVERSION() >= 22) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            MetaLogger.log("Get OsVersion Exception : " + th.toString());
            return false;
        }
    }
}
