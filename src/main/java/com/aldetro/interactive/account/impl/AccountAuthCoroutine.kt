/*
 * Logs, then asks the AccountService from ServiceLocator to run authAccount(false); runCatching
 * swallows any exception, including a failed cast.
 */
package com.aldetro.interactive.account.impl

import com.aldetro.interactive.service.user.AccountService
import kotlinx.coroutines.CoroutineScope
import routing.ServiceLocator
import logging.LogUtils

internal suspend fun CoroutineScope.runAccountAuth() {
    LogUtils.i("AccountServiceImpl", "request auth account")
    runCatching { (ServiceLocator.getService(AccountService::class) as AccountService).authAccount(false) }
}
