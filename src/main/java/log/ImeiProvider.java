package log;

import com.oplus.log.Settings;

/**
 * IMEI
 */
public final class ImeiProvider implements Settings.IImeiProvider {
}
