package com.aldetro.interactive.main.vm

import androidx.lifecycle.ViewModel
import com.aldetro.interactive.account.impl.AccountSupplier

class SettingViewModel : ViewModel() {
    val feedbackFlow = kotlinx.coroutines.flow.f.a()
    val eventHelper = androidx.appcompat.app.i_2(17, feedbackFlow)
    /**
     * Lazy, so AccountSupplier runs only on the first read of value.
     */
    val uiState = lazy(AccountSupplier(10))
}
