/*
 * Builds a role's pendant display description from its configuration and unlocked packages, and
 * sends outcomes to registered callbacks. buildShowInfo keeps four state groups and walks each
 * state's packages. Unlocked ones go to PendantShowInfoBuilder, which fills one data list per
 * state, and states whose list stays empty are dropped. Every failure path reports through the
 * given owner: role id zero, null config, no resources, or nothing playable. The callbacks sit in
 * a copy-on-write list reached through the shared instance, and once-only callbacks are removed
 * after each dispatch pass.
 */
package com.aldetro.interactive.pendant.manager

import android.content.Context
import com.aldetro.interactive.pendant.PendantIpcHelper
import com.aldetro.interactive.core.utils.KeyedCallOnce
import pendant.PendantCallback
import java.util.concurrent.CopyOnWriteArrayList
import pendant.PendantShowInfoBuilder
import com.aldetro.interactive.account.impl.AccountSupplier
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.core.utils.ArgumentAction
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.pendant.PendantData
import com.aldetro.interactive.bean.pendant.PendantResource
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import com.aldetro.interactive.utils.NavigationBarUtil
import logging.LogUtil as LogUtils
import app.web.util.WebContainerUtils

class PendantOwner(
    kind: Int,
    flags: Byte
) {
    /**
     * The callbacks waiting for the outcome of a pet show; a callback whose callOnce is true is
     * dropped after it has been told once.
     */
    private val listeners = CopyOnWriteArrayList<Any?>()

    companion object {
        private const val BUILDER_TAG = "PendantShowInfoBuilder"

        // Shared owner; setTransientCallbacks always edits this instance's list.
        @JvmField
        val instance = PendantOwner(4, 0)

        // Resolved on first access; appContext casts this value to Context, so the cast throws if
        // the supplier yields anything else.
        @JvmField
        val lazyAccountA = lazy(AccountSupplier(17))

        @JvmField
        val lazyAccountB = lazy(AccountSupplier(18))

        /** The application context the pet service is started with. */
        val appContext: Context
            get() = lazyAccountA.value as Context

        /** Starts and stops the pet service. */
        val pendantService: PendantIpcHelper
            get() = PendantIpcHelper

        /**
         * Replaces any waiting callback with the same callKey by [callback], which then hears the
         * outcome of the next show.
         */
        @JvmStatic
        fun setTransientCallbacks(callback: PendantCallback) {
            val key = callback.callKey()
            // When key is null this also removes every entry that is not a PendantCallback,
            // because the safe cast yields null and null == null.
            instance.listeners.removeAll { (it as? PendantCallback)?.callKey() == key }
            instance.listeners.add(callback)
        }

        @JvmStatic
        fun buildShowInfo(owner: PendantOwner, roleId: Int, roleConfig: RoleConfig?): PendantShowInfo? {
            // Role id zero is rejected before the config is looked at.
            if (roleId == 0) {
                owner.reportFailure("无法构建挂件展示信息")
                return null
            }
            val showInfo: PendantShowInfo? = if (roleConfig == null) {
                LogUtils.e(BUILDER_TAG, "角色配置为空，无法构建挂件展示信息")
                null
            } else {
                val pendantResources = ArrayList<PendantResource>()
                val unlockedPackageIds = WebContainerUtils.getResourceService().getPackageIds(roleId)
                // Only these state groups take part in the pendant display
                val groups = roleConfig.groups.filter {
                    it.code == "edge_attach" || it.code == "default" ||
                        it.code == "interaction" || it.code == "desktop_env"
                }
                for (group in groups) {
                    for (state in group.states) {
                        // Every state in a group shares the group's priority.
                        val priority = group.priority
                        // A new list for each state, filled by buildPendantData across all
                        // unlocked packages of that state.
                        val pendantDataList = ArrayList<PendantData>()
                        LogUtils.d(
                            BUILDER_TAG,
                            "action:${state.code}, roleId:$roleId, sort:${state.packageSelect}, package size:${state.packages.size}"
                        )
                        for (pkg in state.packages) {
                            // A null id list makes every package count as locked, so nothing is
                            // added for this role.
                            val unlocked = unlockedPackageIds != null && unlockedPackageIds.contains(pkg.id)
                            val resources = pkg.resources
                            val status = if (!unlocked) "未解锁" else "已解锁"
                            if (!unlocked) {
                                LogUtils.w(BUILDER_TAG, "     --- package id:${pkg.id} $status--")
                            } else {
                                LogUtils.d(BUILDER_TAG, "     --- package id:${pkg.id} $status--")
                            }
                            if (unlocked) {
                                LogUtils.d(BUILDER_TAG, "             -- bubbles:${resources.texts} --")
                                LogUtils.d(BUILDER_TAG, "             -- pendant Play info:${resources.video} --")
                                LogUtils.d(BUILDER_TAG, "             -- deskTopInfo:${resources.desktopWallpaper} --")
                                LogUtils.d(BUILDER_TAG, "             -- lockScreenInfo:${resources.lockscreenWallpaper} --")
                                val priorityDisplay = pkg.priorityDisplay
                                // This branch only logs; priorityDisplay is passed to
                                // buildPendantData below whether it is null, disabled or enabled.
                                if (priorityDisplay != null && priorityDisplay.enabled) {
                                    // Times are stored in seconds
                                    val startMillis = priorityDisplay.startTime * 1000L
                                    // The Long operand makes the product Long, e.g. 3600 s becomes
                                    // 3,600,000 ms, and large second counts do not wrap as Int
                                    // arithmetic would.
                                    val endMillis = 1000L * priorityDisplay.endTime
                                    LogUtils.d(
                                        BUILDER_TAG,
                                        "             -- start: $startMillis, ${NavigationBarUtil.formatTimestamp(startMillis)} --"
                                    )
                                    LogUtils.d(
                                        BUILDER_TAG,
                                        "             -- end: $endMillis, ${NavigationBarUtil.formatTimestamp(endMillis)} --"
                                    )
                                } else {
                                    LogUtils.d(BUILDER_TAG, "             -- priorityDisplay is not enabled --")
                                }
                                // A throwing package is logged and the loop goes on with the
                                // remaining packages of the state.
                                runCatching {
                                    // A state without typePriority is passed Int.MAX_VALUE.
                                    PendantShowInfoBuilder.buildPendantData(
                                        priorityDisplay, resources, state, roleId, pendantDataList,
                                        state.typePriority ?: Int.MAX_VALUE
                                    )
                                }.exceptionOrNull()?.let {
                                    LogUtils.e(BUILDER_TAG, WebInsetsHelper.concat("             -- ", it))
                                }
                            }
                        }
                        val resource = PendantResource(state.packageSelect, pendantDataList, groupPriority = priority)
                        // A state whose packages were all locked, or all failed, leaves an empty
                        // list and is skipped.
                        if (!resource.pendantDataList.isNullOrEmpty()) {
                            pendantResources.add(resource)
                        }
                    }
                }
                // The expression's value becomes showInfo; null here leads to the failure report
                // below.
                if (pendantResources.isEmpty()) {
                    LogUtils.e(BUILDER_TAG, "没有找到有效的视频资源，无法构建挂件展示信息")
                    null
                } else {
                    PendantShowInfo(
                        roleId, pendantResources, roleConfig.roleVersion, roleConfig.textHasChanged,
                        WebContainerUtils.getResourceService().getPackageIds(roleId)
                    )
                }
            }
            if (showInfo == null) {
                owner.reportFailure("无法构建挂件展示信息")
                return null
            }
            // Resources alone are not enough: at least one PendantData must have a non-null play.
            return if (showInfo.isPlayableResourceAvailable()) {
                showInfo
            } else {
                owner.reportFailure("挂件没播放资源无法构建")
                null
            }
        }

        // Returns false for a null receiver, a null or empty resource list, and resources whose
        // pendantDataList is null.
        private fun PendantShowInfo?.isPlayableResourceAvailable(): Boolean {
            val resources = this?.pendantResources
            return if (!resources.isNullOrEmpty()) {
                resources.any { resource ->
                    resource.pendantDataList?.any {
                        it.play != null
                    } ?: false
                }
            } else {
                false
            }
        }
    }

    /**
     * Dispatches without catching, so a throwing listener stops the pass: later listeners are not
     * reached and once-only ones are not removed.
     */
    fun reportFailure(errorMessage: String) {
        LogUtils.e("PendantOwner", "Failed to show pendant: $errorMessage")
        dispatchToListeners(false, ArgumentAction(errorMessage, 1))
    }

    /** Tells every waiting callback [message] (a failure); once-only callbacks are dropped after. */
    fun handleMessage(message: String) {
        // Entries that are not PendantCallback are skipped by the safe cast, but a KeyedCallOnce
        // that wants one call is still removed.
        dispatchToListeners(true) { (it as? PendantCallback)?.onMessage(message) }
    }

    fun notifyListeners(catchErrors: Boolean, action: (Any?) -> Any?) {
        dispatchToListeners(catchErrors, action)
    }

    /**
     * Runs [action] for each callback. With [catchErrors] a throwing callback is logged and the
     * others still run; callbacks that want one call only are removed after the pass.
     */
    fun dispatchToListeners(catchErrors: Boolean, action: (Any?) -> Any?) {
        // Once-only entries are gathered and removed after the loop; the copy-on-write iterator
        // walks a snapshot, so callbacks added during the pass are not visited.
        val once = ArrayList<Any?>()
        for (next in listeners) {
            if (catchErrors) {
                try {
                    action(next)
                } catch (th: Throwable) {
                    LogUtils.e("PendantOwner", "${next?.javaClass?.simpleName} handle error: $th")
                }
            } else {
                action(next)
            }
            // callOnce is read after the action runs, so it sees any state the callback changed.
            if ((next is PendantCallback && next.callOnce()) || (next is KeyedCallOnce && next.callOnce())) {
                once.add(next)
            }
        }
        if (once.isNotEmpty()) {
            // Removal goes by equality, so every equal entry is removed, duplicates included.
            listeners.removeAll(once.toSet())
        }
    }
}
