/*
 * Inflates the home web loading layout and returns a binding over its FrameLayout root after
 * checking that the closeApp image and progressBar resolve. Otherwise it throws
 * NullPointerException naming the first missing ID.
 */
package com.aldetro.interactive.business.main.databinding;

import app.intent.UrlJumpHandler;
import app.res.IdRes;
import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;

public final class LayoutHomeWebLoadingBinding implements ViewBinding {
  public final FrameLayout rootView;

  public LayoutHomeWebLoadingBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static LayoutHomeWebLoadingBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.layout_home_web_loading, null, false);
    int id;
    missingId: {
      // closeApp is checked first, so if both views are missing the message names closeApp.
      id = IdRes.closeApp;
      AppCompatImageView closeApp = (AppCompatImageView) UrlJumpHandler.findChildViewById(rootView, id);
      if (closeApp == null) {
        break missingId;
      }

      id = IdRes.progressBar;
      ProgressBar progressBar = (ProgressBar) UrlJumpHandler.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after both lookups succeed, unlike FragHomeBinding,
      // which casts first.
      return new LayoutHomeWebLoadingBinding((FrameLayout) rootView);
    }
    // getResourceName turns the stored ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
