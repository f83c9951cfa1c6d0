/*
 * Declares control of the pendant overlay. It can be shown for a role with a callback, hidden, and
 * given the user id and per-role resources. The overlay permission result and the switch value can
 * be pushed in, and the cached switch read back.
 */
package com.aldetro.interactive.service.pendant

import android.content.Context
import com.aldetro.interactive.bean.config.RoleConfig
import base.BaseService
import pendant.PendantCallback

interface PendantService : BaseService {
    override fun init(context: Context)
    fun show(roleId: Int, callback: PendantCallback)
    fun hide()
    fun syncUserId(userId: String)
    fun updateResource(roleId: Int, roleConfig: RoleConfig)
    fun syncSwitch()
    fun updateOverlayPermission(result: Boolean)
    fun updateCachedPendantSwitch(result: Boolean)
    fun getCacheOrRealState(): Boolean
    fun getCachedPendantSwitch(): Boolean
}
