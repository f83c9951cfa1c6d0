package com.aldetro.interactive.main.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.aldetro.interactive.account.impl.AccountSupplier

class SettingViewModel : ViewModel() {
    val feedbackFlow = MutableSharedFlow<Result<Unit>>()
    val eventHelper = androidx.appcompat.app.i_2(17, feedbackFlow)
    /**
     * Lazy, so AccountSupplier runs only on the first read of value.
     */
    val httpApi = lazy(AccountSupplier(10))

    /**
     * Sends the feedback [question] with the zipped logs; the outcome comes on feedbackFlow.
     * [contact] is the same text field on this page and is not sent apart.
     */
    fun feedback(question: String, contact: String) {
        viewModelScope.launch(Dispatchers.IO) {
            FeedbackSubmitter(this@SettingViewModel, question).run()
        }
    }
}
