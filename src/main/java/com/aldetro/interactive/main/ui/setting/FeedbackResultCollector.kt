/*
 * Applies one feedback-submission result: the submit button is re-enabled and relabelled either
 * way, then on success a toast is shown, the input is cleared and the screen closes, while on
 * failure a toast is shown and the text is kept for another try.
 */
package com.aldetro.interactive.main.ui.setting

import com.aldetro.interactive.business.main.databinding.ActFeedbackBinding
import com.aldetro.interactive.utils.NavigationBarUtil
import kotlinx.coroutines.flow.FlowCollector
import app.res.StringRes

class FeedbackResultCollector(
    private val binding: ActFeedbackBinding,
    private val submitText: String,
    private val activity: FeedbackActivity,
) : FlowCollector<Result<Unit?>> {

    override suspend fun emit(state: Result<Unit?>) {
        binding.btnSubmit.isEnabled = true
        binding.btnSubmit.text = submitText
        if (state.isSuccess) {
            NavigationBarUtil.showToastByResId(StringRes.hint_submit_feedback_success)
            // Clearing the field fires the attached CharCountWatcher, which resets the count
            // label.
            binding.etFeedback.setText("")
            activity.finish()
        } else {
            NavigationBarUtil.showToastByResId(StringRes.hint_submit_feedback_failed)
        }
    }
}
