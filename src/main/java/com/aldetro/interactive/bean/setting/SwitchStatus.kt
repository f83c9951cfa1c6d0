package com.aldetro.interactive.bean.setting

import oc.a_2
import oc.b_2

/**
 * roleId defaults to null and is the only nullable field.
 */
data class SwitchStatus(
    @b_2("pendantEnable")
    val pendantEnable: Boolean,
    @b_2("desktopEnable")
    val desktopEnable: Boolean,
    @b_2("lockscreenEnable")
    val lockscreenEnable: Boolean,
    @b_2("sensorEnable")
    val sensorEnable: Boolean,
    @b_2("autoUpdateResource")
    val autoUpdateResource: Boolean,
    @b_2("autoCleanCache")
    val autoCleanCache: Boolean,
    @b_2("remindUseTime")
    val remindUseTime: Boolean,
    @b_2("remindWeather")
    val remindWeather: Boolean,
    @b_2("lockscreenEntrance")
    val lockscreenEntrance: Boolean,
    @a_2(serialize = false)
    val roleId: Int? = null
) {

    /**
     * Keys must match the property names exactly. An absent key keeps the current value, so an
     * empty map returns an equal copy; roleId is never changed.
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
     * Reads snake_case keys, so a camelCase key such as "desktopEnable" is ignored here. Example:
     * {"desktop_enable" to false} turns desktopEnable off and keeps the other eight flags.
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
