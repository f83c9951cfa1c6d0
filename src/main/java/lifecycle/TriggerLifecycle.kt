package lifecycle

/**
 * A source of rule input (clock, battery, sensor) that RuleManager starts on launch and stops on
 * release.
 */
interface TriggerLifecycle {
    fun start()

    fun stop()
}
