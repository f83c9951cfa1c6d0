/*
 * View binding for act_login. inflate creates the layout without a parent, requires btnLogin,
 * edit_account and edit_password to exist, and keeps only the root ConstraintLayout.
 */
package com.aldetro.interactive.business.main.databinding;

import res.R;
import app.intent.UrlJumpHandler;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ActLoginBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public ActLoginBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public static ActLoginBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.act_login, null, false);
        // Checks run in that fixed order and i_resource tracks the current one. If edit_account is
        // missing, edit_password is never checked and the error names edit_account.
        int i_resource = R.id.btnLogin;
        if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
            i_resource = R.id.edit_account;
            if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                i_resource = R.id.edit_password;
                if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                    // The root cast requires act_login's top view to be a ConstraintLayout.
                    return new ActLoginBinding((ConstraintLayout) view);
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
