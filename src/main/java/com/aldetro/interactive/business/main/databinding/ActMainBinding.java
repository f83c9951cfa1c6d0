/*
 * View binding for act_main. inflate creates the layout with no parent, requires bottomNavigation
 * and container to be present, and stores only the root LinearLayout that getRoot returns.
 */
package com.aldetro.interactive.business.main.databinding;

import res.R;
import app.intent.UrlJumpHandler;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActMainBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ActMainBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public static ActMainBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.act_main, null, false);
        // If bottomNavigation is missing, container is not checked. The NullPointerException then
        // names bottomNavigation because i_resource still holds its ID.
        int i_resource = R.id.bottomNavigation;
        if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
            i_resource = R.id.container;
            if (UrlJumpHandler.findChildViewById(view, i_resource) != null) {
                return new ActMainBinding((LinearLayout) view);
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
