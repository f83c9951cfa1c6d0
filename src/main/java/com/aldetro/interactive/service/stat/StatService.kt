package com.aldetro.interactive.service.stat

import base.BaseService
import stats.StatComponent

/**
 * Usage statistics: the event component, the start kind and the ids sent with each event.
 */
interface StatService : BaseService {
    /**
     * True until the first foreground of a cold start has been counted.
     */
    var bootUp: Boolean

    val trackId: String

    val userId: String

    fun getStatComponent(): StatComponent

    /**
     * Allows or stops sending events over the network.
     */
    fun enableStatNet(enable: Boolean)
}
