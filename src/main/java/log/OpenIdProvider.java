package log;

import com.oplus.log.Settings;

/**
 * OpenID配置
 */
public final class OpenIdProvider implements Settings.IOpenIdProvider {
}
