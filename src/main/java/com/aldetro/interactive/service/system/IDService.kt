/*
 * One suspend call that yields the device identifiers as an IDInfo.
 */
package com.aldetro.interactive.service.system

import base.BaseService
import com.aldetro.interactive.bean.id.IDInfo

/**
 * Device identifiers.
 */
interface IDService : BaseService {
    suspend fun getIDInfo(): IDInfo
}
