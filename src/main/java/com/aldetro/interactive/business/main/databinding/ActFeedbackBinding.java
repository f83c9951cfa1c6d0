/*
 * View binding for act_feedback. inflate creates the layout without a parent and looks up the
 * submit button, feedback text field, title bar, tvNo text and bottom frame in that order. It
 * passes all five plus the root to the constructor, and getRoot returns that root.
 */
package com.aldetro.interactive.business.main.databinding;

import res.R;
import app.intent.UrlJumpHandler;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldetro.interactive.common.base.TitleBarView;

import androidx.viewbinding.ViewBinding;

public final class ActFeedbackBinding implements ViewBinding {
    public final Button btnSubmit;
    public final EditText etFeedback;
    public final LinearLayout rootView;
    public final TitleBarView titleBar;
    public final TextView tvNo;
    public final FrameLayout vgBottom;

    public ActFeedbackBinding(LinearLayout rootView, Button btnSubmit, EditText etFeedback, TitleBarView titleBar, TextView tvNo, FrameLayout vgBottom) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
        this.etFeedback = etFeedback;
        this.titleBar = titleBar;
        this.tvNo = tvNo;
        this.vgBottom = vgBottom;
    }

    public static ActFeedbackBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root without attaching it
        // anywhere; the caller must add it to a container.
        View view = inflater.inflate(R.layout.act_feedback, null, false);
        // Each lookup overwrites i_resource before it runs, so on failure it holds the ID that
        // came back null. With the title bar missing, the message names titleBar and the last two
        // views are never looked up.
        int i_resource = R.id.btnSubmit;
        Button submitButton = (Button) UrlJumpHandler.findChildViewById(view, i_resource);
        if (submitButton != null) {
            i_resource = R.id.etFeedback;
            EditText etFeedbackView = (EditText) UrlJumpHandler.findChildViewById(view, i_resource);
            if (etFeedbackView != null) {
                i_resource = R.id.titleBar;
                TitleBarView titleBarView = (TitleBarView) UrlJumpHandler.findChildViewById(view, i_resource);
                if (titleBarView != null) {
                    i_resource = R.id.tvNo;
                    TextView tvNoView = (TextView) UrlJumpHandler.findChildViewById(view, i_resource);
                    if (tvNoView != null) {
                        i_resource = R.id.vgBottom;
                        FrameLayout vgBottomView = (FrameLayout) UrlJumpHandler.findChildViewById(view, i_resource);
                        if (vgBottomView != null) {
                            // Reached only when all five lookups returned non-null, so no field of
                            // the binding is null.
                            return new ActFeedbackBinding((LinearLayout) view, submitButton, etFeedbackView, titleBarView, tvNoView, vgBottomView);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID back into its package:type/name form for the
        // message.
        String resourceName = view.getResources().getResourceName(i_resource);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
