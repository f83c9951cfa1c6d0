package com.oplus.web.container.config.model;

import com.oplus.webcontainer.net.req.BaseRequest;

/**
 * Request for the domain whitelist of one country.
 */
public class ConfigRequest extends BaseRequest {
    public String countryCode;

    public ConfigRequest(String countryCode) {
        this.countryCode = countryCode;
    }
}
