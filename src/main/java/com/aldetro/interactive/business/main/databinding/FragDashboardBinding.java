/*
 * Inflates the dashboard layout and wraps its ConstraintLayout root in a binding that has no child
 * views.
 */
package com.aldetro.interactive.business.main.databinding;

import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class FragDashboardBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public FragDashboardBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FragDashboardBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.frag_dashboard, null, false);
    // Guards the inflated root with a NullPointerException named rootView. No child IDs are
    // checked in this layout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
    return new FragDashboardBinding((ConstraintLayout) rootView);
  }
}
