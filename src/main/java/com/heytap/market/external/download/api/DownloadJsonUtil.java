/*
 * Holds one shared Gson instance and the class handles that the Parcelable types pass in. Each of
 * those types crosses a Parcel as a single JSON string, written with toJson and read back with
 * fromJson.
 */
package com.heytap.market.external.download.api;

import com.google.gson.Gson;

public final class DownloadJsonUtil {
    public static final Gson gson;
    public static final Class downloadInfoClass;
    public static final Class downloadRequestClass;
    public static final Class downloadNotifyIntervalClass;
    public static final Class instInstallRequestClass;
    public static final Class instInstallInfoClass;

    static {
        gson = new Gson();
        downloadInfoClass = MarketDownloadInfo.class;
        downloadRequestClass = MarketDownloadRequest.class;
        downloadNotifyIntervalClass = MarketDownloadNotifyInterval.class;
        instInstallRequestClass = MarketInstInstallRequest.class;
        instInstallInfoClass = MarketInstInstallInfo.class;
    }

    /**
     * Returns null instead of throwing when Gson fails for any reason, so callers such as the
     * Parcelable creators get null for malformed JSON.
     */
    public static Object fromJson(String json, Class type) {
        try {
            Gson gson2 = DownloadJsonUtil.gson;
            return gson2.fromJson(json, com.google.gson.reflect.TypeToken.get(type));
        } catch (Throwable e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * On any failure the stack trace is printed and an empty string is returned, never null.
     */
    public static String toJson(Class type, Object obj) {
        try {
            return DownloadJsonUtil.gson.toJson(obj, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
