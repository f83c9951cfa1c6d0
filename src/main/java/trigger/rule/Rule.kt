/*
 * Base for runnable rules that store an Int state in RuleManager's cache under their key and log
 * that key when run, if a logger is set.
 */
package trigger.rule

import rules.RuleManager

/**
 * 规则基类：读写规则状态，运行时输出日志
 */
abstract class Rule<out T> : Runnable {
    /**
     * The class's simple name, cut to at most 23 characters.
     */
    @JvmField
    val tag :String = javaClass.simpleName.take(23)
    val ruleDataStore = RuleManager.cache

  abstract  val key : String
    abstract   fun checkCondition(): Boolean
    open fun onEnter() {}

    open fun onExit() {}

    fun saveValue(value: Int?) {
        RuleManager.cache.setState(value, key)
    }

    fun readValue(): Any? = ruleDataStore.getState(key)
    override fun run() {
        RuleManager.logger?.info(tag,"AiDeskRunKey:$key")
    }
}
