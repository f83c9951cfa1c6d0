/*
 * Setting keys in the camelCase form the server sends. Each of the nine has a constant of the same
 * name in WebSettingKeys that holds the snake_case form, for example lockscreenEnable and
 * lockscreen_enable.
 */
package com.aldetro.interactive.bean.setting;

/**
 * 服务端下发的配置key 对应的就是服务端的key
 */
public class ServerSettingKeys {
    public static final String LOCK_SCREEN_ENABLE = "lockscreenEnable";
    public static final String PENDANT_ENABLE = "pendantEnable";
    public static final String SENSOR_ENABLE = "sensorEnable";
    public static final String DESKTOP_ENABLE = "desktopEnable";
    public static final String REMIND_USE_TIME = "remindUseTime";
    public static final String REMIND_WEATHER = "remindWeather";
    public static final String AUTO_UPDATE_RESOURCE = "autoUpdateResource";
    public static final String AUTO_CLEAN_CACHE = "autoCleanCache";
    public static final String LOCK_SCREEN_ENTRANCE = "lockscreenEntrance";
}
