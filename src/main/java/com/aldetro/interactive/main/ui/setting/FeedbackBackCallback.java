package com.aldetro.interactive.main.ui.setting;

import androidx.activity.OnBackPressedCallback;

import app.track.util.TrackUtils;

/**
 * 反馈返回回调
 */
public final class FeedbackBackCallback extends OnBackPressedCallback {

    /**
     * 所处Activity
     */
    public final FeedbackActivity activity;

    /**
     * @param activity 所处Activity
     */
    public FeedbackBackCallback(final FeedbackActivity activity) {
        // Passing true enables the callback at once, so it takes over back presses as soon as it
        // is registered.
        super(true);

        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        {
            //返回键点击 (Back key clicked)
            final var builder = TrackUtils.getStatComponent2().newEvent("aipets_click");
            //设置按钮ID (Set button ID)
            builder.put("button_id", "setting_feedback_btn_back");
            //设置页面ID (Set page ID)
            builder.put("page_id", "pg_setting_feedback");
            //提交事件 (Commit event)
            builder.commit();
        }

        // The event is committed before finish, so the back click is recorded even though the
        // activity closes right after.
        this.activity.finish();
    }

}
