package app.trace2

/**
 * Statistics setup of the pay SDK: [config] is the scope object that the statistics init runs
 * its setup in.
 */
object StatisticManager {
    @JvmField
    val config = Any()
}
