/*
 * View binding for the act_about layout. inflate builds the view tree with no parent, confirms
 * that the title bar, privacy policy, user agreement and version check children exist, and wraps
 * the root LinearLayout without keeping any child references.
 */
package com.aldetro.interactive.business.main.databinding;

import res.R;
import app.intent.UrlJumpHandler;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActAboutBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ActAboutBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public static ActAboutBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.act_about, null, false);
        // i_resource holds the ID being checked, so if the chain stops it names the first missing
        // view. For example, with tvUserAgreement absent the message ends with its resource name.
        int i_resource = R.id.titleBar;
        if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
            i_resource = R.id.tvPrivacyPolicy;
            if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                i_resource = R.id.tvUserAgreement;
                if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                    i_resource = R.id.tvVersionCheck;
                    if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                        // The cast assumes the layout's root is a LinearLayout.
                        return new ActAboutBinding((LinearLayout) view);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i_resource);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
