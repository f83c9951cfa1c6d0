/*
 * Keeps one process-wide set of rules and a table of PriorityState entries keyed by rule key.
 * launch replaces both, starts the trigger handlers the first time after creation or after
 * release, and then calls refresh. refresh takes the rules whose condition holds and whose key
 * differs from currentState. It picks the one with the lowest PriorityState and either dispatches
 * it or keeps the current rule, comparing group first and then action. release clears rules,
 * priorities, current state and cache, stops and drops the handlers, and resets the flag so the
 * next launch starts them again.
 */
package rules

import app.trigger.BatteryChargingTrigger
import app.trigger.NightTrigger
import app.trigger.PeriodicTimeTrigger
import app.trigger.ShakeTrigger
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.core.download.task.ActionDispatcher
import lifecycle.TriggerLifecycle
import logging.LogUtil
import priority.PriorityState
import trigger.rule.Rule
import java.util.concurrent.atomic.AtomicBoolean

object RuleManager {
    /**
     * Guards handler startup, so repeated launch calls swap rules and priorities without adding a
     * second set of triggers; release sets it back to false.
     */
    private val initialized = AtomicBoolean(false)
    private val lifecycleHandlers = ArrayList<TriggerLifecycle>()

    private val rules = ArrayList<Rule<*>>()
    val cache = RuleStateCache()
    var currentState: Rule<*>? = null
    private val groupActions = LinkedHashMap<String, PriorityState>()
    var logger: LogUtil? = null

    @JvmStatic
    val instance: RuleManager get() = this

    private fun findPriority(
            values: LinkedHashMap<String, PriorityState>,
            cond: String
    ): PriorityState {
        // A key with no entry counts as PriorityState(0), so an unlisted rule is ranked by that
        // default rather than skipped.
        return values[cond] ?: PriorityState(0)
    }

    fun launch(
            lcp: Map<String, PriorityState>,
            cs: List<Rule<*>>,
            l: LogUtil
    ) {
        l.info(TAG, "launch start")
        logger = l

        // Rules and priorities are replaced wholesale, so entries from an earlier launch do not
        // survive.
        rules.clear()
        rules.addAll(cs)

        groupActions.clear()
        groupActions.putAll(lcp)

        for (item in groupActions.entries) {
            val key = item.key
            val v = item.value
            val group = v.group
            val action = v.action
            l.info(TAG, "launch==$key  group:$group action:$action")
        }

        val applicationContext = GlobalConfigManager.getApplicationInstance()

        if (!initialized.get()) {
            l.info(TAG, "init start")

            initialized.set(true)

            // ---------------------    启动并注册所有 trigger

            // 定时任务

            lifecycleHandlers.add(PeriodicTimeTrigger(applicationContext))

            // 电池状态变化

            lifecycleHandlers.add(
                    BatteryChargingTrigger(
                            applicationContext, 0
                    )
            )

            // A second battery handler, created with argument 1 instead of 0; both are added and
            // started.
            lifecycleHandlers.add(
                    BatteryChargingTrigger(
                            applicationContext, 1
                    )
            )

            // 摇晃
            lifecycleHandlers.add(ShakeTrigger(applicationContext))

            // 环境亮度变化
            lifecycleHandlers.add(NightTrigger(applicationContext))

            // Handlers are started only after all five have been added to the list.
            for (handler in lifecycleHandlers) {
                handler.start()
            }
        }

        refresh()
    }

    fun release() {
        logger?.info(TAG, "release")

        // 释放所有的 trigger
        rules.clear()
        groupActions.clear()
        currentState = null
        (cache.map as LinkedHashMap<*, *>).clear()
        // Handlers are stopped in the order they were added, then the list is emptied so a later
        // launch creates fresh ones.
        for (handler in lifecycleHandlers) {
            handler.stop()
        }
        lifecycleHandlers.clear()
        initialized.set(false)
        logger = null
    }

    fun refresh() {
        logger?.info(TAG, "refresh start currentState:${currentState?.key}")
        val cond = currentState?.key
        // Excluding the current key means the current rule is never its own replacement candidate.
        val cs = rules.filter { it.checkCondition() && (it.key != cond) }.map {
            logger?.info(TAG, "       --  匹配到了:${it.key}")
            it
        }

        // 找到优先级组里面优先级最高的
        val highState: Rule<*> = (
                cs.minByOrNull {
                    // If nothing matches, the elvis return leaves refresh early, with no dispatch
                    // and no call on the current rule.
                    findPriority(groupActions, it.key)
                } ?: return
                )
        logger?.info(TAG, "       --  highState: ${highState.key}")

        val dispatcher = ActionDispatcher(14)

        val c = currentState
        when {
            c == null -> {
                logger?.info(TAG, "       --  cState is null")
                dispatcher(highState)
            }
            // A current rule whose condition no longer holds is replaced by the candidate without
            // any priority comparison.
            !c.checkCondition() -> {
                logger?.info(TAG, "       --  exit:${c.key}")
                c.onEnter()
                dispatcher(highState)
            }
            else -> {
                // 进行规则优先级的判断
                val currentPriority = findPriority(groupActions, c.key)
                val nextPriority = findPriority(groupActions, highState.key)

                val currentAction = currentPriority.action
                val currentGroup = currentPriority.group

                logger?.info(TAG, "       --  current:${c.key}, group:$currentGroup action:$currentAction")

                val nextAction = nextPriority.action
                val nextGroup = nextPriority.group
                logger?.info(TAG, "       --  next:${highState.key}, group:$nextGroup action:$nextAction")

                // 如果当前的优先级较高, 不替换
                val result =
                        if ((currentGroup == nextGroup))
                            (nextAction.compareTo(currentAction))
                        else
                            (nextGroup.compareTo(currentGroup))

                // Group decides unless the groups are equal, and only then does action decide. For
                // example, current group 2 action 5 against next group 2 action 3 gives 3 compared
                // with 5, which is negative, so the candidate replaces it. Current group 1 against
                // next group 3 gives a positive result, so the current rule stays. A tie also
                // replaces.
                if (result <= 0) {
                    // 替换成新的
                    logger?.info(TAG, "       --  exit:${c.key}")
                    c.onEnter()
                    dispatcher(highState)
                } else {
                    // 保留原来的
                    c.onExit()
                }
            }
        }
    }

    private const val TAG = "RuleManager"
}
