/*
 * View binding for dialog_bottom_alert. inflate creates the layout without a parent, checks eight
 * children in order, and keeps only the root ConstraintLayout and view_line. The two buttons, the
 * progress bar and its container, and the content, percent and title texts must exist but are not
 * stored.
 */
package com.aldetro.interactive.business.main.databinding;

import res.R;
import app.intent.UrlJumpHandler;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogBottomAlertBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final View viewLine;

    public DialogBottomAlertBinding(ConstraintLayout rootView, View viewLine) {
        this.rootView = rootView;
        this.viewLine = viewLine;
    }

    public static DialogBottomAlertBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_bottom_alert, null, false);
        // The order is btnNegative, btnPositive, progressBar, progressContainer, tvContent,
        // tvProgressPercent, tvTitle, view_line. The first ID whose lookup returns null ends the
        // chain and is the one named in the exception.
        int i_resource = R.id.btnNegative;
        if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
            i_resource = R.id.btnPositive;
            if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                i_resource = R.id.progressBar;
                if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                    i_resource = R.id.progressContainer;
                    if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                        i_resource = R.id.tvContent;
                        if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                            i_resource = R.id.tvProgressPercent;
                            if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                                i_resource = R.id.tvTitle;
                                if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                                    i_resource = R.id.view_line;
                                    // view_line is kept as a plain View, so no cast is needed and
                                    // any view type with that ID passes.
                                    View viewLine = UrlJumpHandler.findChildViewById(view, i_resource);
                                    if (viewLine != null) {
                                        return new DialogBottomAlertBinding((ConstraintLayout) view, viewLine);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a layout lacking progressBar fails here with i_resource equal to
        // R.id.progressBar, after both buttons have passed.
        String resourceName = view.getResources().getResourceName(i_resource);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
