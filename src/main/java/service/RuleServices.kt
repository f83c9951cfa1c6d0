package service

import com.aldetro.interactive.service.resource.RuleService
import routing.ServiceLocator

/**
 * The app's rule service, looked up like the other services.
 */
fun getRuleService(): RuleService = ServiceLocator.getService(RuleService::class) as RuleService
