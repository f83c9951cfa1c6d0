package com.heytap.nearx.cloudconfig.api

/**
 * What the data source tells its cloud config instance: server notices and checked configs.
 */
interface ICloudConfigCtrl {
    fun notifyConditionDimenChanged(dimen: Int)

    fun notifyProductUpdated(version: Int)

    fun onConfigItemChecked(configType: Int, configId: String, version: Int)

    fun onUnexpectedException(msg: String, throwable: Throwable)
}
