package com.aldetro.interactive.account.impl

import com.oplus.nearx.track.internal.remoteconfig.s_2
import kotlinx.coroutines.CoroutineScope
import logging.LogUtils

internal suspend fun CoroutineScope.runAccountAuth() {
    LogUtils.i("AccountServiceImpl", "request auth account")
    // Failures from authAccount are dropped, and the coroutine still returns normally.
    runCatching { s_2.y().authAccount(false) }
}
