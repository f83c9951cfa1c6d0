/*
 * Closes the wallpaper when the refreshed account's ssoid differs from the cached openid. A failed
 * refresh yields null, which counts as a different user when the cached openid is non-null; two
 * nulls count as the same user.
 */
package com.aldetro.interactive.account.impl

import app.account.AccountScope
import com.aldetro.interactive.account.repo.WebInsetsHelper
import logging.LogUtils

internal suspend fun AccountServiceImpl.runUserChangeCoroutine() {
    // 判断与之前登陆的用户是否属于同一个人
    val oppoAccount = heytapRepo.refreshAccount().getOrNull()
    val cachedModel = AccountScope.accountData.read()
    val isDifferentUser = oppoAccount?.userInfo?.ssoid != cachedModel?.openid
    LogUtils.i("AccountServiceImpl", WebInsetsHelper.formatFlag("isDifferentUser:", isDifferentUser))
    if (isDifferentUser) {
        closeWallpaper()
    }
}
