/*
 * Common fields for a signed request: the creation time in milliseconds, a random nonce, the app
 * key, and a sign field marked SkipSign.
 */
package com.oplus.webcontainer.net.req;

import annotations.JsApiExport;

import java.security.SecureRandom;

import pb.SkipSign;

@JsApiExport
public class BaseRequest {
    public Long timestamp = System.currentTimeMillis();
    public int nonce = new SecureRandom().nextInt();
    public String appKey = "YOUR_APP_KEY";
    @SkipSign
    public String sign = null;
}
