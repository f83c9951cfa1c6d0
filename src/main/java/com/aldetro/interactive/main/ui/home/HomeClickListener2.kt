/*
 * One listener serves two screens and picks its branch by kind, casting its untyped constructor
 * arguments to match. With kind 0 they are a snack bar state, the home fragment and the activity
 * used for the launch. With any other kind they are the feedback binding, the feedback activity
 * and the label the submit button shows once sent.
 */
package com.aldetro.interactive.main.ui.home

import android.app.Activity
import android.view.View
import androidx.lifecycle.viewModelScope
import com.aldetro.interactive.business.main.databinding.ActFeedbackBinding
import com.aldetro.interactive.main.ui.setting.FeedbackActivity
import com.aldetro.interactive.main.web.AndroidInterface
import com.aldetro.interactive.utils.NavigationBarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.res.StringRes
import app.track.util.TrackUtils

/**
 * Click listener shared by the gacha task wall action (kind 0) and the feedback submit button.
 */
class HomeClickListener2(
    private val fragment: Any,
    private val view: Any,
    private val argument: Any,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Only action 1 starts the launch; any other action makes the click do nothing.
                if ((fragment as AndroidInterface.JsApiState.ShowSnackBarWithAction).action == 1) {
                    val arguments = mapOf(
                        "source" to "3",
                        "page_id" to "gacha_page"
                    )
                    (view as HomeFragment).launchGalvoZa(argument as Activity, arguments)
                }
            }
            else -> {
                val binding = fragment as ActFeedbackBinding
                val text = binding.etFeedback.text
                // Null or empty input sends nothing and only shows a hint toast.
                if (!text.isNullOrEmpty()) {
                    val viewModel = (view as FeedbackActivity).viewModel
                    val content = text.toString()
                    val event = TrackUtils.getStatComponent2().event("aipets_click")
                    event.put("page_id", "pg_setting_feedback")
                    event.put("button_id", "setting_feedback_btn_submit")
                    event.commit()
                    // The feedback call runs on the IO dispatcher in the view model's scope, with
                    // the same text passed as both arguments.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.feedback(content, content)
                    }
                    // The button is relabelled and disabled straight away, before the launched
                    // call finishes, so further taps cannot submit again.
                    val button = binding.btnSubmit
                    button.text = argument as String
                    button.isEnabled = false
                } else {
                    NavigationBarUtil.showToastByResId(StringRes.hint_desc_question)
                }
            }
        }
    }
}
