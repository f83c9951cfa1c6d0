/*
 * Updates the feedback screen's character-count label after each edit by passing the current text
 * length to a formatter the caller supplies; the other two TextWatcher callbacks do nothing.
 */
package com.aldetro.interactive.main.ui.setting

import android.text.Editable
import android.text.TextWatcher
import com.aldetro.interactive.business.main.databinding.ActFeedbackBinding

class CharCountWatcher(
    private val binding: ActFeedbackBinding,
    private val countFormatter: (Int) -> CharSequence,
) : TextWatcher {

    /**
     * Length counts UTF-16 chars, so an emoji can add 2 to the count.
     */
    override fun afterTextChanged(s: Editable) {
        binding.tvNo.text = countFormatter(s.length)
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {}

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {}
}
