/*
 * View binding for the act_wrapper_demo layout: inflate builds the tree from the id in
 * WallpaperLayoutIds and wraps its root, which must be a ConstraintLayout or the cast throws
 * ClassCastException.
 */
package com.aldetro.interactive.business.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.aldetro.interactive.business.wallpaper.WallpaperLayoutIds;

public final class ActWrapperDemoBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public ActWrapperDemoBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static ActWrapperDemoBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view comes back detached, so the caller
        // must add getRoot() to a hierarchy itself.
        View root = inflater.inflate(WallpaperLayoutIds.act_wrapper_demo, (ViewGroup) null, false);
        if (root != null) {
            return new ActWrapperDemoBinding((ConstraintLayout) root);
        }
        throw new NullPointerException("rootView");
    }
}
