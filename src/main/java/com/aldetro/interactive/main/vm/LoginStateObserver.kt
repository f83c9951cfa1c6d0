package com.aldetro.interactive.main.vm

import com.oplus.nearx.track.internal.remoteconfig.s_2

/**
 *  监听LoginState改变并进行相应处理。
 *
 */
 suspend fun HomeFragmentViewModel.observeLoginState() {
        // Suspends while loginState is collected; each value goes to LoginStateCollector.
        s_2.y().loginState.collect(LoginStateCollector(this))
    }
