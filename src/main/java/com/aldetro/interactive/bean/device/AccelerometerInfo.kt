/*
 * Holds accelerometer sensor properties and an availability flag as one immutable value.
 */
package com.aldetro.interactive.bean.device

/**
 * 加速度计信息
 */
data class AccelerometerInfo(
    val name: String,
    val vendor: String,
    val version: Int,
    val maxRange: Float,
    val resolution: Float,
    val power: Float,
    val minDelay: Int,
    val isAvailable: Boolean
) {
    /**
     * Writes all eight fields as comma-separated key:value pairs inside braces, with no quoting.
     */
    override fun toString(): String {
        return "{name:$name,vendor:$vendor,version:$version,maxRange:$maxRange,resolution:$resolution," +
            "power:$power,minDelay:$minDelay,isAvailable:$isAvailable}"
    }
}
