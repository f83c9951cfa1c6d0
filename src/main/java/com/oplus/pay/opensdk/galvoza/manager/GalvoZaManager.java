/*
 * Holds the key, secret and target URL in static fields. Synchronized methods set them, and
 * unsynchronized getters read them, returning null until they are configured.
 */
package com.oplus.pay.opensdk.galvoza.manager;

/**
 * A SDK entrance.
 *
 */
public class GalvoZaManager {

  private static String mCustomKey;
  private static String mCustomSecret;
  private static String mGalvoZaUrl;

  /**
   * 配置跳转到任务墙的地址
   * @param url 任务墙的地址
   */
  public static synchronized void configGalvoZaUrl(String url) {
    mGalvoZaUrl = url;
  }

  public static synchronized void configure(String key, String secret) {

    // Rejects null or empty values, but whitespace-only strings pass because isEmpty does not
    // trim.
    if (key == null || key.isEmpty() || secret == null || secret.isEmpty()) {
      throw new IllegalArgumentException("Key and secret must not be blank");
    }
    mCustomKey = key;
    mCustomSecret = secret;

  }


  public static String getKey() {
    return mCustomKey;
  }

  public static String getSecret() {
    return mCustomSecret;
  }

  public static String getGalvoZaUrl() {
    return mGalvoZaUrl;
  }
}
