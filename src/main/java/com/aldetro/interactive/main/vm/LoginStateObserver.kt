/*
 * Collects the account service's login state into a LoginStateCollector bound to this view model,
 * suspending for as long as collection lasts.
 */
package com.aldetro.interactive.main.vm

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 *  监听LoginState改变并进行相应处理。
 *
 */
 suspend fun HomeFragmentViewModel.observeLoginState() {
        GlobalConfigManager.getAccountService().loginState.collect(LoginStateCollector(this))
    }
