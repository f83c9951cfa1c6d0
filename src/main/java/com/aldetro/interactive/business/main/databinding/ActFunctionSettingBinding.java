/*
 * View binding for act_function_setting. inflate creates the layout without a parent, checks
 * thirteen children in a fixed order, and builds the binding from the root LinearLayout, six
 * switches and the title bar. The six iv_ views only have to exist; no reference to them is kept.
 * A missing child stops the chain and raises a NullPointerException naming it.
 */
package com.aldetro.interactive.business.main.databinding;

import res.R;
import app.intent.UrlJumpHandler;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.aldetro.interactive.common.base.TitleBarView;

import androidx.viewbinding.ViewBinding;

public final class ActFunctionSettingBinding implements ViewBinding {
    /**
     * When built by inflate, every field is set once from a lookup that returned non-null.
     */
    public final LinearLayout rootView;
    public final Switch switchAutoClear;
    public final Switch switchDeskView;
    public final Switch switchLockscreenView;
    public final Switch switchPendantView;
    public final Switch switchSensorView;
    public final Switch switchUpdateStatus;
    public final TitleBarView titleBar;

    public ActFunctionSettingBinding(LinearLayout rootView, Switch switchAutoClear, Switch switchDeskView, Switch switchLockscreenView, Switch switchPendantView, Switch switchSensorView, Switch switchUpdateStatus, TitleBarView titleBar) {
        this.rootView = rootView;
        this.switchAutoClear = switchAutoClear;
        this.switchDeskView = switchDeskView;
        this.switchLockscreenView = switchLockscreenView;
        this.switchPendantView = switchPendantView;
        this.switchSensorView = switchSensorView;
        this.switchUpdateStatus = switchUpdateStatus;
        this.titleBar = titleBar;
    }

    public static ActFunctionSettingBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the inflated root itself, not attached to
        // any parent.
        View view = inflater.inflate(R.layout.act_function_setting, null, false);
        // The six iv_ checks come first, so a layout missing both an iv_ view and a switch reports
        // the iv_ one. For example, with iv_pendant absent the message names iv_pendant even if
        // switch_sensor_view is also gone.
        int i_resource = R.id.iv_auto_play;
        // A null result from findChildViewById is the only failure signal; a non-null result is
        // discarded.
        if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
            i_resource = R.id.iv_desk;
            if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                i_resource = R.id.iv_lockscreen;
                if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                    i_resource = R.id.iv_online_status;
                    if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                        i_resource = R.id.iv_pendant;
                        if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                            i_resource = R.id.iv_stranger_view;
                            if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                                // From here each found view is kept in a local because the
                                // constructor needs it. The cast assumes the view with that ID
                                // really is a Switch.
                                i_resource = R.id.switch_auto_clear;
                                Switch switchAutoClear = (Switch) UrlJumpHandler.findChildViewById(view, i_resource);
                                if (switchAutoClear != null) {
                                    i_resource = R.id.switch_desk_view;
                                    Switch switchDeskView = (Switch) UrlJumpHandler.findChildViewById(view, i_resource);
                                    if (switchDeskView != null) {
                                        i_resource = R.id.switch_lockscreen_view;
                                        Switch switchLockscreenView = (Switch) UrlJumpHandler.findChildViewById(view, i_resource);
                                        if (switchLockscreenView != null) {
                                            i_resource = R.id.switch_pendant_view;
                                            Switch switchPendantView = (Switch) UrlJumpHandler.findChildViewById(view, i_resource);
                                            if (switchPendantView != null) {
                                                i_resource = R.id.switch_sensor_view;
                                                Switch switchSensorView = (Switch) UrlJumpHandler.findChildViewById(view, i_resource);
                                                if (switchSensorView != null) {
                                                    i_resource = R.id.switch_update_status;
                                                    Switch switchUpdateStatus = (Switch) UrlJumpHandler.findChildViewById(view, i_resource);
                                                    if (switchUpdateStatus != null) {
                                                        // The title bar is checked last, after all six
                                                        // switches, so it is reported only when everything
                                                        // before it was present.
                                                        i_resource = R.id.titleBar;
                                                        TitleBarView titleBarView = (TitleBarView) UrlJumpHandler.findChildViewById(view, i_resource);
                                                        if (titleBarView != null) {
                                                            // Arguments run root, then the auto-clear, desk,
                                                            // lockscreen, pendant, sensor and update-status
                                                            // switches, then the title bar. They must match the
                                                            // parameter list because all six switches share one
                                                            // type, so a swap would still compile.
                                                            return new ActFunctionSettingBinding((LinearLayout) view, switchAutoClear, switchDeskView, switchLockscreenView, switchPendantView, switchSensorView, switchUpdateStatus, titleBarView);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // i_resource still holds the ID of the lookup that returned null, so getResourceName gives
        // that view's full resource name for the message.
        String resourceName = view.getResources().getResourceName(i_resource);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
