/*
 * Reacts to role config updates by pushing the new config into the rule service and the pendant
 * service, then asking the resource service to update that role's file cache. The role comes from
 * ResourceOwner's current state, and failures are only logged.
 */
package com.aldetro.interactive.resource

import com.aldetro.interactive.bean.config.RoleConfig
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logMessage
import app.web.util.WebContainerUtils
import service.ResourceConfigListener
import service.getRuleService

class ResourceConfigCallback : ResourceConfigListener {
    override fun onSuccess(config: RoleConfig) {
        val roleId = ResourceOwner.state?.roleId//rule 更新， 需要传递当前角色的id 服务于目前
        // A null or zero role id skips all three updates and only logs an error; 0 means no role,
        // the same as in updateRoleFileCache's early return.
        if (roleId != null && roleId != 0) {
            logMessage("ResourceServiceImpl", "角色${roleId}资源已经更新")
            getRuleService().updateRule(roleId, config)
            WebContainerUtils.getPendantService().updateResource(roleId, config)
            WebContainerUtils.getResourceService().updateRoleFileCache(roleId)
        } else {
            logError("ResourceServiceImpl", "资源更新，没有角色id，无法更新")
        }

    }

    override fun callKey(): String {
        return ""
    }

    override fun callOnce(): Boolean {
        return false
    }

    override fun onFailure(message: String) {
        // The role id may be null here and is then logged as such.
        val roleId = ResourceOwner.state?.roleId
        logError("ResourceServiceImpl", "角色${roleId}资源更新失败:$message")
    }
}
