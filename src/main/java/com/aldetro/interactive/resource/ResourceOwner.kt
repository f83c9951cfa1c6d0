/*
 * Keeps one shared record of the role whose resources are being loaded, runs the load on a
 * background coroutine and reports the outcome to registered listeners. loadRole reuses or
 * replaces the current state, marks it loading and hands a LoadCallback to the parser. The
 * callback writes the config and load state back, but only while its state is still the current
 * one.
 */
package com.aldetro.interactive.resource

import androidx.appcompat.app.i_2
import app.intent.UrlJumpHandler
import com.aldetro.interactive.account.impl.AccountDispatchLambda
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.resource.ResourceState
import com.aldetro.interactive.core.download.task.ActionDispatcher
import com.aldetro.interactive.core.utils.ArgumentAction
import com.aldetro.interactive.resource.parse.ResourceParserV2
import com.aldetro.interactive.utils.NavigationBarUtil
import service.ResourceConfigListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ResourceOwner:i_2(4, 0.toByte()) {
    var state:ResourceState? = null
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val loader:ResourceParserV2 = ResourceParserV2()

    fun observeRoleConfig(listener:ResourceConfigListener){
        addIfAbsent(listener)
        state?.roleConfig
    }

    /**
     * A new load starts when there is no state yet, when the state belongs to another role, or
     * when it is the same role but neither loading nor loaded, as after a failure.
     */
    fun loadRole(roleId: Int) {
        UrlJumpHandler.logDebug("ResourceOwner","loadRole roleId:$roleId, state:$state")
        if (state == null) {
            state = ResourceState(roleId)
        } else if(state!!.roleId != roleId) {
            val oldState = state
            if (oldState!!.isLoading()) {
                UrlJumpHandler.logMessage("ResourceOwner", "Role $roleId is loading, canceling previous job.")
                oldState.getJob()?.cancel()
            }
            state = ResourceState(roleId)
        } else if(state!!.roleId == roleId && state!!.isLoaded()) {
            UrlJumpHandler.logMessage("ResourceOwner", "Role $roleId is loaded.")
            dispatchToListeners(false, action = ActionDispatcher(8)::invoke)
            return
        } else if (state!!.isLoading()) {
            UrlJumpHandler.logMessage("ResourceOwner", "Role $roleId is loading, pls waiting.")
            return
        }

        UrlJumpHandler.logMessage("ResourceOwner","开始下载角色资源")
        // 1 = loading
        state?.loadState?.set(1)
        val callback = LoadCallback()
        // The callback is built after state is assigned, so it captures the new state;
        // SupervisorJob keeps one failed load from cancelling the scope for later loads.
        state?.setJob(scope.launch(Dispatchers.Default){
                loader.loadRoleConfig(roleId,callback)
        })
    }

    /**
     * Reads the shared state once into a local for logging.
     */
    fun onRoleLoaded(config: RoleConfig){
        val state = state
        UrlJumpHandler.logDebug("ResourceOwner", "Role ${state?.roleId} loaded successfully")
        dispatchToListeners(false, action = AccountDispatchLambda(6, config)::invoke)
    }

    private class LoadCallback: ResourceConfigListener {
        /**
         * Captured at construction; both result handlers compare it by identity with the current
         * state, so results for a replaced role are discarded.
         */
        private val target = state

        override fun callKey(): String {
            return ""
        }

        override fun callOnce(): Boolean {
            return false
        }

        override fun onSuccess(config: RoleConfig) {
            if (target !== state) return
            target?.roleConfig = config
            // 2 = loaded
            target?.loadState?.set(2)
            onRoleLoaded(config)
        }

        override fun onFailure(error: String) {
            if (target !== state) return
            // 3 = failed
            target?.loadState?.set(3)
            UrlJumpHandler.logErrorWithThrowable("ResourceOwner", error, null)
            dispatchToListeners(false, action = ArgumentAction(error, 2)::invoke)
            NavigationBarUtil.showToastMessage("资源下载失败")
        }

    }
}
