/*
 * Describes one plugin's update offer as an immutable data class, including version, download
 * location, checksum, size, vendor details and whether an update exists.
 */
package com.aldetro.interactive.themestore.bean

import annotations.JsApiExport

@JsApiExport
data class PluginUpdateInfo
    /**
     * Every parameter defaults to zero, false or an empty string, so the class can be built from
     * partial data, but an absent value cannot be told apart from a real zero or blank.
     */
    constructor(
        val id: Long = 0,
        val pluginId: Long = 0,
        val pluginType: String = "",
        val pluginName: String = "",
        val packageName: String = "",
        val pluginVersionCode: Long = 0,
        val pluginVersionName: String = "",
        val downloadUrl: String = "",
        val fileMd5: String = "",
        val fileSize: Long = 0,
        val hasUpdate: Boolean = false,
        val companyName: String = "",
        val icpNumber: String = "",
        val backgroundImageUrl: String = "",
        val serviceVendor: String = "",
        val pluginIconUrl: String = "",
        val updateType: String = "",
        val decorPluginSign: String = "",
    )
