/*
 * Drives state rules and picks the wallpaper for the current state. loadRule turns the stored rule
 * info into a map from action to PriorityState and hands it, with six fixed Rule instances, to
 * RuleManager. updateRule first regenerates and saves that rule info from a RoleConfig, then
 * reloads. The wallpaper lookup takes the action of RuleManager's current state, falls back to
 * "default_state", and keeps each day's pick in PendantSettingsStore per role and action.
 */
package com.aldetro.interactive.resource

import android.content.Context
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.rule.RuleDataWrapper
import com.aldetro.interactive.bean.rule.RuleInfo
import com.aldetro.interactive.bean.rule.WallpaperData
import com.aldetro.interactive.resource.rule.ChargingRule
import com.aldetro.interactive.resource.rule.DefaultStateRule
import com.aldetro.interactive.resource.rule.LowBatteryRule
import com.aldetro.interactive.resource.rule.NightRule
import com.aldetro.interactive.resource.rule.PeriodicRule
import com.aldetro.interactive.resource.rule.WallpaperRule
import com.aldetro.interactive.service.resource.RuleService
import java.util.Calendar
import json2.JsonUtils
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logErrorWithThrowable
import app.intent.UrlJumpHandler.Companion.logMessage
import settings.PendantSettingsStore
import priority.PriorityState
import rule.RuleDataStore
import rules.RuleManager
import trigger.rule.Rule
import logging.LogUtil

/**
 * @Description: 规则服务实现
 */
class RuleServiceImpl : RuleService {


    private var wallpaperVisible = false


    override fun init(context: Context) {
    }

    /**
     * 日志标签
     */
    companion object {

        private const val TAG = "RuleServiceImpl"
    }

    /**
     * 加载规则
     */
    override fun loadRule() {
        // Any Throwable from releasing, reading data or launching is caught and logged, so a
        // failed load never reaches the caller.
        try {
            // The previous launch is released first on every call, including the reload that
            // updateRule triggers.
            releaseRule()
            logMessage(TAG, "load roleId:${getRuleData()?.roleId}")
            // 记录规则及优先级
            val currentStateMap = mutableMapOf<String, PriorityState>()
            // Each wrapper's action maps to its group priority and its own priority. A resource
            // without groupPriority ranks as Int.MAX_VALUE, so action "night" with priority 3 in
            // such a group gets PriorityState(Int.MAX_VALUE, 3). A repeated action overwrites the
            // earlier entry, and with no stored rule info the map stays empty while the rules
            // still launch.
            getRuleData()?.let { ruleInfo ->
                ruleInfo.resources?.forEach { resource ->
                    resource.wrapperList?.forEach { data ->
                        currentStateMap[data.action] = PriorityState(
                            resource.groupPriority ?: Int.MAX_VALUE,
                            data.priority
                        )
                    }
                }
            }
            // The six rules are always created with the arguments 0 to 5 in this order, whatever
            // the stored rule info holds.
            val rules: MutableList<Rule<*>> = mutableListOf(
                ChargingRule(0),
                    LowBatteryRule(1),
                    DefaultStateRule(2),
                    NightRule(3),
                    PeriodicRule(4),
                    WallpaperRule(5)
            )
            RuleManager.launch(currentStateMap,rules, LogUtil)
        } catch (e: Throwable) {
            logErrorWithThrowable(TAG, "load error", e)
        }
    }

    /**
     * 更新规则配置
     */
    override fun updateRule(roleId: Int,roleConfig: RoleConfig) {
        logMessage("RuleDataStore", "updateData roleId:$roleId")
        val ruleData = RuleDataStore.generateRuleInfo(roleId,roleConfig)
        val ruleDataInfo = RuleInfo(roleId, ruleData)
        // Saving must come before loadRule, since loadRule reads the rule info back through
        // getRuleData rather than using ruleDataInfo.
        RuleDataStore.dataComponent.save(ruleDataInfo)
        loadRule()
    }

    override fun releaseRule() {
        RuleManager.release()
    }

    override fun onWallpaperVisibleChange(visible: Boolean) {
        wallpaperVisible = visible
        // Only a change to visible refreshes RuleManager; hiding just records the flag.
        if (visible) {
            RuleManager.refresh()
        }
    }

    override fun getWallpaperVisible(): Boolean {
        return wallpaperVisible
    }


    /**
     * 获取当前状态应该应用的壁纸
     *
     * 该方法处理以下场景:
     * 1. 当前状态有可用壁纸 -> 返回当前状态壁纸
     * 2. 当前状态无壁纸 -> 回退到默认状态壁纸
     * 3. 两者均无壁纸 -> 返回null
     * 4. 模式为SEQUENTIAL且日期变化 -> 切换到下一张壁纸
     *
     * @param roleId 角色ID
     * @param roleConfig 角色配置
     * @return 当前应使用的壁纸数据，可能为null
     */
    override fun getCurrentStateWallpaperData(
        roleId: Int,
        roleConfig: RoleConfig
    ): WallpaperData? {
        // Rule info is built from the given config rather than read from the store, and the cache
        // check and sequential step below use the same rule info.
        val currentStateWallpaperData = RuleInfo(
            roleId,
            RuleDataStore.generateRuleInfo(roleId, roleConfig)
        )
        return getCurrentStateWallpaperData(
            roleId,
            RuleManager.currentState?.key,
            currentStateWallpaperData
        )
    }

    /**
     * When ruleInfo is null, every lookup below uses the stored rule info instead. Type 101
     * returns the wrapper's wallpaper directly, other types go through the per-day cache, and only
     * type 2 moves to another wallpaper on a new day.
     */
    override fun getCurrentStateWallpaperData(
        roleId: Int,
        action: String?,
        ruleInfo: RuleInfo?
    ): WallpaperData? {
        // 1. 尝试获取当前状态对应的壁纸数据
        var currentStateRule = findWrapperWithWallpaper(ruleInfo ?: getRuleData(), action)
        logMessage(
            TAG,
            "使用当前状态壁纸:$action $currentStateRule"
        )

        // Reached when the action is null or has no wrapper, when the wrapper has no desktop
        // wallpaper, or when the wallpaper service rejects it.
        if (currentStateRule == null) {
            currentStateRule = findWrapperWithWallpaper(
                ruleInfo ?: getRuleData(),
                "default_state"
            )
            logMessage(
                TAG,
                "使用默认壁纸:$currentStateRule"
            )
        }

        if (currentStateRule == null) {
            logError(
                TAG,
                "当前状态和默认状态都没有可用壁纸"
            )
            return null
        }

        val application = GlobalConfigManager.getApplicationInstance()
        val wrapperAction = currentStateRule.action
        val type = currentStateRule.type
        val deskTopWallpaper = currentStateRule.deskTopWallpaper
        if (deskTopWallpaper == null) {
            logError(
                "RuleDataStore",
                "getAvailableWallpaper wallpaperData is null, action:$wrapperAction, rolId:$roleId"
            )
            return null
        }
        logMessage("RuleDataStore", "getAvailableWallpaper action:$wrapperAction, wallpaperData:$deskTopWallpaper")
        // Type 101 skips the date cache entirely: nothing is read, stamped or saved.
        if (type == 101) {
            return deskTopWallpaper
        }

        val calendar = Calendar.getInstance()
        // MONTH is zero-based, hence the +1, and there is no zero padding, so month index 2 and
        // day 5 give "<year>-3-5". The string is only compared for equality with a saved useDate.
        val today = "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-" +
            "${calendar.get(Calendar.DAY_OF_MONTH)}"
        // There is one cache entry per role and action; for example, role 7 with action "night"
        // uses "today_wallpaper_7_night".
        val cacheKey = "today_wallpaper_${roleId}_$wrapperAction"

        // 读取当天缓存的壁纸，并确认其仍在当前规则中可用
        val cachedStr = PendantSettingsStore.getString(application, cacheKey)
        val cachedWallpaper: WallpaperData? = if (cachedStr != null) {
            logMessage("RuleDataStore", "getCachedTodayWallpaper cache str:$cachedStr")
            JsonUtils.fromJson(cachedStr, WallpaperData::class.java)
        } else {
            null
        }
        // A cached wallpaper counts only if its id still appears among the wallpapers of
        // same-action wrappers whose priorityDisplay, if set, is in time. The first resource with
        // a match wins. Its url comes from that match, while index and useDate stay as cached.
        val savedWallpaper = cachedWallpaper?.let { cached ->
            val matched = (ruleInfo ?: getRuleData())?.resources?.firstNotNullOfOrNull { resource ->
                resource.wrapperList
                    ?.filter { it.action == wrapperAction }
                    ?.filter { wrapper ->
                        wrapper.priorityDisplay?.let { RuleInfo.checkPriorityIsInTime(it) } ?: true
                    }
                    ?.mapNotNull { it.deskTopWallpaper }
                    ?.firstOrNull { it.id == cached.id }
            }
            if (matched != null) {
                logMessage("RuleDataStore", "getCachedTodayWallpaper find wallpaper:$matched")
                cached.url = matched.url
                cached
            } else {
                logError("RuleDataStore", "getCachedTodayWallpaper no wallpaper for action:$wrapperAction")
                null
            }
        }

        // The wallpaper is stamped before any branch saves it, so every copy written below carries
        // today's date. The stamp is set on the object the wrapper returned.
        deskTopWallpaper.useDate = today
        if (savedWallpaper == null) {
            logMessage("RuleDataStore", "getAvailableWallpaper save wallpaper:$deskTopWallpaper")
            PendantSettingsStore.putString(application, cacheKey, JsonUtils.toJson2(deskTopWallpaper))
            return deskTopWallpaper
        }
        logMessage("RuleDataStore", "getAvailableWallpaper use saved wallpaper:$savedWallpaper")
        if (today == savedWallpaper.useDate) {
            logMessage("RuleDataStore", "getAvailableWallpaper use same date wallpaper:$savedWallpaper")
            return savedWallpaper
        }
        if (type == 2) {
            logMessage("RuleDataStore", "getAvailableWallpaper use seq wallpaper:$savedWallpaper")
            // For type 2 on a new day, the rule info is asked for this action's wrapper at the
            // cached index. If that wrapper has a wallpaper, it is stamped, saved and returned;
            // otherwise the code falls through to the reset below.
            val nextWallpaper = (ruleInfo ?: getRuleData())
                ?.getCurrentWrapper(wrapperAction, savedWallpaper.index)
                ?.deskTopWallpaper
                ?.also { it.useDate = today }
            if (nextWallpaper != null) {
                logMessage("RuleDataStore", "getAvailableWallpaper use next wallpaper:$nextWallpaper")
                PendantSettingsStore.putString(application, cacheKey, JsonUtils.toJson2(nextWallpaper))
                return nextWallpaper
            }
            logMessage("RuleDataStore", "getAvailableWallpaper no next wallpaper")
        } else {
            logMessage("RuleDataStore", "getAvailableWallpaper use reset wallpaper:$deskTopWallpaper")
        }
        // Any other type on a new day, or type 2 with nothing found, resets to the current
        // wrapper's wallpaper and overwrites the cache.
        PendantSettingsStore.putString(application, cacheKey, JsonUtils.toJson2(deskTopWallpaper))
        return deskTopWallpaper
    }

    /**
     * 查找带有可用壁纸的规则
     */
    private fun findWrapperWithWallpaper(ruleData: RuleInfo?, action: String?): RuleDataWrapper? {
        if (action == null || ruleData == null) return null

        val wrapper = ruleData.getCurrentWrapper(action) ?: return null
        val wallpaper = wrapper.deskTopWallpaper ?: return null

        // Verification uses the roleId stored in the rule data, not the one passed to the public
        // method.
        if (GlobalConfigManager.getWallpaperService().verifyWallpaperResource(
                ruleData.roleId, BasicResource(
                    wallpaper.id,
                    wallpaper.name,
                    wallpaper.url
                )
            )
        ) {
            return wrapper
        }

        return null
    }


    /**
     * Reads the stored rule info anew on each call.
     */
    private fun getRuleData(): RuleInfo? {
        return RuleDataStore.dataComponent.get()
    }
}
