/*
 * Snake_case setting keys for the web side. Each of the nine pairs by constant name with a
 * camelCase key in ServerSettingKeys: AUTO_CLEAN_CACHE is auto_clean_cache here and autoCleanCache
 * there.
 */
package com.aldetro.interactive.bean.setting;

/**
 * 后台配置的key，展示给web的key
 */
public class WebSettingKeys {
    public static final String LOCK_SCREEN_ENABLE = "lockscreen_enable";
    public static final String PENDANT_ENABLE = "pendant_enable";
    public static final String SENSOR_ENABLE = "sensor_enable";
    public static final String DESKTOP_ENABLE = "desktop_enable";
    public static final String REMIND_USE_TIME = "remind_use_time";
    public static final String REMIND_WEATHER = "remind_weather";
    public static final String AUTO_UPDATE_RESOURCE = "auto_update_resource";
    public static final String AUTO_CLEAN_CACHE = "auto_clean_cache";
    public static final String LOCK_SCREEN_ENTRANCE  = "lockscreen_entrance";
}
