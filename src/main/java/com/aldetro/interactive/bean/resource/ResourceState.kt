/*
 * Tracks loading for a single role's resources. An AtomicInteger holds one of the STATE_
 * constants, a nullable RoleConfig holds the role's settings, and a coroutine Job can be stored
 * alongside them. isLoading and isLoaded read the counter atomically. Callers change the state
 * directly through loadState.
 */
package com.aldetro.interactive.bean.resource

import com.aldetro.interactive.bean.config.RoleConfig
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job

/**
 * 单角色资源的加载状态：
 * 角色配置；
 * 角色资源的加载状态。
 */
class ResourceState(
    val roleId: Int = 0,
    val loadState: AtomicInteger = AtomicInteger(STATE_INIT),
    var roleConfig: RoleConfig? = null
) {

    /**
     * Unlike loadState, this reference is plain and unsynchronized.
     */
    private var job: Job? = null

    fun getJob(): Job? {
        return job
    }

    fun setJob(job: Job?) {
        this.job = job
    }

    fun isLoading() = loadState.get() == STATE_LOADING
    fun isLoaded() = loadState.get() == STATE_LOADED

    override fun toString(): String {
        // loadState prints its current integer value, for example 2 for STATE_LOADED.
        return "roleId:" + roleId + ",loadState:" + loadState
    }

    companion object {
        const val STATE_INIT = 0
        const val STATE_LOADING = 1
        const val STATE_LOADED = 2
        const val STATE_ERROR = 3
    }
}
