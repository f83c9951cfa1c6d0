/*
 * Builds the help-and-feedback screen: it lays the page out edge to edge, wires a live character
 * count into the input and hands the submit button to a click listener. Submission results arrive
 * through the view model's feedbackFlow, which FeedbackResultCollector collects for the activity's
 * lifetime; that collector restores the button and may close the screen. The watcher, click
 * listener and collector all receive the same binding, so they act on one set of views.
 */
package com.aldetro.interactive.main.ui.setting

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.heytap.browser.common.log.Log
import com.aldetro.interactive.business.main.databinding.ActFeedbackBinding
import com.aldetro.interactive.common.base.BaseBindingActivity
import com.aldetro.interactive.main.vm.SettingViewModel
import app.res3.DrawableIds
import app.insets.InsetsPaddingListener
import kotlinx.coroutines.launch
import app.log3.LogHelper
import app.res.StringRes
import app.track.util.TrackUtils
import com.aldetro.interactive.main.ui.home.HomeClickListener2

class FeedbackActivity : BaseBindingActivity<ActFeedbackBinding>() {

    internal val viewModel: SettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogHelper.appendColorLog()
        Log.appenderFlush(true)
    }

    override fun onBindingReady(binding: ActFeedbackBinding) {
        enableEdgeToEdge(
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        // 为标题栏和底部区域适配系统栏内边距
        val titleBar = binding.titleBar
        // Each listener gets one inset type plus the view's padding as read here, before any
        // insets are applied; the title bar takes the status-bar inset and the bottom area the
        // navigation-bar inset.
        ViewCompat.setOnApplyWindowInsetsListener(
            titleBar,
            InsetsPaddingListener(
                WindowInsetsCompat.Type.statusBars(),
                titleBar.paddingLeft,
                titleBar.paddingTop,
                titleBar.paddingRight,
                titleBar.paddingBottom
            )
        )
        val vgBottom = binding.vgBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            vgBottom,
            InsetsPaddingListener(
                WindowInsetsCompat.Type.navigationBars(),
                vgBottom.paddingLeft,
                vgBottom.paddingTop,
                vgBottom.paddingRight,
                vgBottom.paddingBottom
            )
        )

        binding.titleBar.titleView.setText(StringRes.help_and_feedback)
        binding.titleBar.iconView.setImageResource(DrawableIds.ic_back_black)
        // Going through the dispatcher lets the callback registered at the end of this method
        // handle this icon as well as the system back gesture.
        binding.titleBar.iconView.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Formats the count into the hint string and parses the result as HTML, so the resource
        // may carry markup.
        val charCountFormat = { count: Int ->
            getString(StringRes.hint_input_feedback_content, count).let {
                Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
            }
        }

        // Set once here because the watcher only runs after the text changes; 0 fills the
        // placeholder for the empty field.
        binding.tvNo.text = charCountFormat(0)

        binding.etFeedback.addTextChangedListener(CharCountWatcher(binding, charCountFormat))

        // 设置提交
        val submitTxt = getString(StringRes.submit)
        val progressTxt = getString(StringRes.submitting)
        binding.btnSubmit.text = submitTxt
        // An empty entry is refused with a hint; otherwise the text is sent and the button stays
        // disabled until FeedbackResultCollector gets a result, so one request runs at a time.
        binding.btnSubmit.setOnClickListener(HomeClickListener2(binding, this, progressTxt, 1))
        // lifecycleScope is cancelled when the activity is destroyed, which ends this collection.
        lifecycleScope.launch {
            viewModel.feedbackFlow.collect(
                FeedbackResultCollector(binding, submitTxt, this@FeedbackActivity)
            )
        }

        val statEvent = TrackUtils.getStatComponent2().event("aipets_view")
        statEvent.put("page_id", "pg_setting_feedback")
        statEvent.commit()

        onBackPressedDispatcher.addCallback(this,
                FeedbackBackCallback(this)
        )
    }
}
