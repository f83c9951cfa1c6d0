/*
 * Shared base for triggers: saveValue stores a value under the trigger's name and refreshes the
 * rules only when it differs from the stored state.
 */
package app.trigger

import lifecycle.TriggerLifecycle
import rules.RuleManager

abstract class TriggerBase<T> : TriggerLifecycle {

    val ruleRegistry = RuleManager.instance
    val ruleDataStore = RuleManager.cache

    // Log tag from the class name, cut to 23 characters
    val tag = this::class.java.simpleName.take(23)

    fun saveValue(value: T) {
        if (ruleDataStore.getState(getTriggerName()) != value) {
            ruleDataStore.setState(value, getTriggerName())
            ruleRegistry.refresh()
        }

    }

    abstract fun getTriggerName(): String

}
