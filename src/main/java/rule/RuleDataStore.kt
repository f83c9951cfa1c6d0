/*
 * Builds one RuleResource per state of each role group whose code is one of four fixed values,
 * holding wallpaper items from the product's unlocked packages. generateRuleInfo fetches the
 * unlocked package ids once, then calls collectRuleData for each state. collectRuleData appends
 * one RuleDataWrapper per unlocked package to a list that the caller owns and reuses. Any
 * Throwable ends generation early, and whatever entries were already added are still returned.
 */
package rule

import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.config.RoleState
import com.aldetro.interactive.bean.rule.RuleDataWrapper
import com.aldetro.interactive.bean.rule.RulePriorityDisplay
import com.aldetro.interactive.bean.rule.RuleResource
import com.aldetro.interactive.bean.rule.WallpaperData
import com.aldetro.interactive.resource.data.RuleDataComponent
import com.aldetro.interactive.utils.NavigationBarUtil
import app.web.util.WebContainerUtils
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning

object RuleDataStore {

    val dataComponent = RuleDataComponent()


    /**
     * 生成规则信息列表。
     *
     * @param productId 产品ID，用于获取特定产品的资源包。
     * @param mRoleConfig 角色配置，包含角色管理的状态和行为数据。
     * @return 返回规则信息列表，包含资源选择、规则数据、壁纸信息等。
     *
     * 此函数通过异常处理来确保规则生成的稳定性，对于options中的每个分组，会收集相关的规则数据，并按状态生成最终的规则信息列表。
     */
    fun generateRuleInfo(
        productId: Int,
        mRoleConfig: RoleConfig
    ): ArrayList<RuleResource> {
        // Returned even after a failure, so callers get an empty or partial list, never null.
        val rulesInfo = arrayListOf<RuleResource>()
        try {
            // 获取资源服务，用于查询产品资源
            val resourceService = WebContainerUtils.getResourceService()

            // Fetched once and shared by every state; if it is null, collectRuleData treats every
            // package as locked and skips it.
            val packagesId = resourceService.getPackageIds(productId)

            // 过滤出code为edge_attach、default、interaction或desktop_env的分组，并遍历处理每个分组的数据
            mRoleConfig.groups.filter {
                // Groups with any other code produce no entries, and a group with no states adds
                // nothing.
                it.code == "edge_attach"
                        || it.code == "default"
                        || it.code == "interaction"
                        || it.code == "desktop_env"
            }.forEach { options ->
                // 初始化一个列表，用于存储当前分组的规则数据
                val ruleData = arrayListOf<RuleDataWrapper>()
                // 遍历当前分组下的所有动作，收集规则数据
                options.states.forEach { stateAction ->
                    ruleData.clear()
                    collectRuleData(stateAction, packagesId, ruleData)
                    // ruleData is shared by all states of the group and cleared per state, so each
                    // state's entry carries only the items collected for that state.
                    val priority = stateAction.packageSelect
                    // filter copies the matches into a new list, so the clear() for the next state
                    // cannot empty this entry; items with neither wallpaper are dropped here, and
                    // a state with no matches still adds a RuleResource with an empty list.
                    val ruleDataList = ruleData.filter {
                        it.deskTopWallpaper != null || it.lockScreenWallpaper != null
                    }
                    // currentReq is always null here; priority comes from the state and
                    // groupPriority from its group.
                    rulesInfo.add(RuleResource(priority, ruleDataList, currentReq = null, groupPriority = options.priority))
                }
            }
        } catch (e: Throwable) {
            // Only logged; the exception is not rethrown, so the caller cannot tell a failure from
            // an empty result.
            logError("RuleDataStore", "generateRuleInfo failed:$e")
        }
        // 返回最终生成的规则信息列表
        return rulesInfo
    }

    /**
     * 收集规则数据的函数。
     *
     * @param stateAction 状态动作对象，包含壁纸信息等数据。
     * @param packagesId 产品包ID列表，用于过滤和定位壁纸信息。
     * @param ruleData 规则数据列表，用于存储收集到的壁纸信息。
     *
     * 此方法遍历状态下的资源包，只收集ID在packagesId中（已解锁）的资源包的壁纸信息并记录调试信息，
     * 未解锁的资源包记录警告信息。
     */
    fun collectRuleData(
        stateAction: RoleState,
        packagesId: List<Int>?,
        ruleData: ArrayList<RuleDataWrapper>
    ) {
        // Package order is preserved, and each unlocked package appends exactly one item, with or
        // without wallpapers.
        for (pkg in stateAction.packages) {
            // 检查产品包ID是否在指定列表中，以处理不同产品的逻辑
            if (packagesId?.contains(pkg.id) != true) {
                // Reached when the id is absent or packagesId is null, because null != true.
                logWarning("RuleDataStore", "未解锁--package.id = ${pkg.id} ${stateAction.code}")
                continue
            }
            // 获取壁纸信息
            val desktopWallpaper = pkg.resources.desktopWallpaper
            val lockScreenWallpaper = pkg.resources.lockscreenWallpaper
            // 记录桌面壁纸和锁屏壁纸的调试信息
            logDebug(
                "RuleDataStore",
                "action:${stateAction.code}" +
                        ",sort:${stateAction.packageSelect} " +
                        "desktopWallpaper:${desktopWallpaper}" +
                        ", lockScreenWallpaper:${lockScreenWallpaper}"
            )
            // 处理优先级显示和时间戳
            val priorityDisplay = pkg.priorityDisplay
            if (priorityDisplay != null && priorityDisplay.enabled) {
                // Times are scaled by 1000 only for these log lines, e.g. 1700 becomes 1700000;
                // the wrapper below keeps the unscaled values.
                val start = priorityDisplay.startTime * 1000L
                val end = priorityDisplay.endTime * 1000L
                val startFormat = NavigationBarUtil.formatTimestamp(start)
                val endFormat = NavigationBarUtil.formatTimestamp(end)
                logMessage("RuleDataStore", "start: $start, $startFormat --")
                logMessage("RuleDataStore", "end: $end, $endFormat --")
            } else {
                // Also logged when priorityDisplay is null, not only when it is disabled.
                logMessage("RuleDataStore", "priorityDisplay is not enabled --")
            }

            // 创建规则数据项
            val ruleDataItem = RuleDataWrapper(
                action = stateAction.code,
                // 优先级，如果未定义则设置为最大值
                priority = stateAction.typePriority ?: Int.MAX_VALUE,
                priorityDisplay = priorityDisplay?.let {
                    // Copied even when disabled, so a consumer must check enabled; stays null when
                    // the package has none.
                    RulePriorityDisplay(
                        enabled = it.enabled,
                        startTime = it.startTime,
                        endTime = it.endTime
                    )
                }
            )

            // 如果桌面壁纸存在，则设置桌面壁纸数据
            desktopWallpaper?.let {
                // Set after construction only when present; generateRuleInfo keeps an item only if
                // this or the lock-screen field is non-null.
                ruleDataItem.deskTopWallpaper = WallpaperData(
                    id = it.id,
                    name = it.name,
                    url = it.url
                )
            }

            // 如果锁屏壁纸存在，则设置锁屏壁纸数据
            lockScreenWallpaper?.let {
                ruleDataItem.lockScreenWallpaper = WallpaperData(
                    id = it.id,
                    name = it.name,
                    url = it.url
                )
            }
            // 将壁纸数据添加到规则数据列表中
            ruleData.add(ruleDataItem)
        }

    }

}
