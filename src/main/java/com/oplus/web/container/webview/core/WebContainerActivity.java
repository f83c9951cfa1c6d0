package com.oplus.web.container.webview.core;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import eventtrack.EventTracker;
import app.trace.ResultStatus;
import app.trace.TraceEvent;
import app.trace3.TraceManager;
import app.web.util.WebContainerUtils;
import ui.viewmodel.StateViewModel;

/**
 * Records activity lifecycle events in two sinks, TraceManager and a per-instance EventTracker,
 * and turns back presses into a ViewModel signal instead of closing the activity.
 */
public class WebContainerActivity extends AbstractWebExtActivity {
    public final EventTracker eventTracker = new EventTracker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceManager.upload(WebContainerUtils.buildActivityCreateEvent());
        eventTracker.record(EventTracker.Source.ACTIVITY, TraceEvent.ACTIVITY_CREATE, ResultStatus.SUCCESS, "");
    }

    @Override
    public final void onBackPressed() {
        TraceManager.upload(WebContainerUtils.buildActivityBackPressedEvent());
        eventTracker.record(EventTracker.Source.ACTIVITY, TraceEvent.ACTIVITY_BACK_PRESSED, ResultStatus.SUCCESS, "");
        // super.onBackPressed is not called here; true is set on the activity-scoped
        // StateViewModel for its observers, and superOnBackPressed gives access to the default
        // back behaviour.
        new ViewModelProvider(this).get(StateViewModel.class).resultLiveData.setValue(true);
    }

    public final void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TraceManager.upload(WebContainerUtils.buildActivityDestroyEvent());
        eventTracker.record(EventTracker.Source.ACTIVITY, TraceEvent.ACTIVITY_DESTROY, ResultStatus.SUCCESS, "");
    }
}
