package service

import com.aldetro.interactive.service.resource.RuleService
import routing.ServiceLocator

/**
 * Reaches the rule service ("/resource/rule") for code that holds no reference to it.
 */
object DeskServiceHolder {
    @JvmStatic
    fun getConfig(): RuleService = ServiceLocator.getService(RuleService::class) as RuleService
}
