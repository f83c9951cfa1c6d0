/*
 * Holds nine on/off setting flags plus an optional role id, and builds updated copies from
 * key/value maps. Gson maps each flag to a camelCase key, and roleId is marked @Expose(serialize =
 * false). Both merge methods return a new instance and leave this one unchanged. Any flag whose
 * key is missing keeps its current value.
 */
package com.aldetro.interactive.bean.setting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SwitchStatus(
    @SerializedName("pendantEnable")
    val pendantEnable: Boolean,
    @SerializedName("desktopEnable")
    val desktopEnable: Boolean,
    @SerializedName("lockscreenEnable")
    val lockscreenEnable: Boolean,
    @SerializedName("sensorEnable")
    val sensorEnable: Boolean,
    @SerializedName("autoUpdateResource")
    val autoUpdateResource: Boolean,
    @SerializedName("autoCleanCache")
    val autoCleanCache: Boolean,
    @SerializedName("remindUseTime")
    val remindUseTime: Boolean,
    @SerializedName("remindWeather")
    val remindWeather: Boolean,
    @SerializedName("lockscreenEntrance")
    val lockscreenEntrance: Boolean,
    @Expose(serialize = false)
    val roleId: Int? = null
) {

    /**
     * Keys match the SerializedName names, and extra keys are ignored. roleId is not read from the
     * map, so copy carries it over. Example: with every flag true, the map {"sensorEnable": false}
     * yields a copy where only sensorEnable is false.
     */
    fun copyFromServerMap(map: Map<String, Boolean>): SwitchStatus = copy(
        pendantEnable = map["pendantEnable"] ?: pendantEnable,
        desktopEnable = map["desktopEnable"] ?: desktopEnable,
        lockscreenEnable = map["lockscreenEnable"] ?: lockscreenEnable,
        sensorEnable = map["sensorEnable"] ?: sensorEnable,
        autoUpdateResource = map["autoUpdateResource"] ?: autoUpdateResource,
        autoCleanCache = map["autoCleanCache"] ?: autoCleanCache,
        remindUseTime = map["remindUseTime"] ?: remindUseTime,
        remindWeather = map["remindWeather"] ?: remindWeather,
        lockscreenEntrance = map["lockscreenEntrance"] ?: lockscreenEntrance
    )

    /**
     * Same merge as copyFromServerMap but with snake_case keys. A camelCase map passed here
     * changes nothing and returns an equal copy.
     */
    fun copyFromWebMap(map: Map<String, Boolean>): SwitchStatus = copy(
        pendantEnable = map["pendant_enable"] ?: pendantEnable,
        desktopEnable = map["desktop_enable"] ?: desktopEnable,
        lockscreenEnable = map["lockscreen_enable"] ?: lockscreenEnable,
        sensorEnable = map["sensor_enable"] ?: sensorEnable,
        autoUpdateResource = map["auto_update_resource"] ?: autoUpdateResource,
        autoCleanCache = map["auto_clean_cache"] ?: autoCleanCache,
        remindUseTime = map["remind_use_time"] ?: remindUseTime,
        remindWeather = map["remind_weather"] ?: remindWeather,
        lockscreenEntrance = map["lockscreen_entrance"] ?: lockscreenEntrance
    )
}
