/*
 * Inflates the home web empty-state layout and returns a binding over its LinearLayout root once
 * four child views resolve: close and reload buttons, an illustration and an error message. A
 * missing child ends inflation with a NullPointerException naming the first missing ID.
 */
package com.aldetro.interactive.business.main.databinding;

import app.intent.UrlJumpHandler;
import app.res.IdRes;
import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;

public final class LayoutHomeWebEmptyBinding implements ViewBinding {
  public final LinearLayout rootView;

  public LayoutHomeWebEmptyBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Lookups run btnClose, btnReload, ivEmptyIllustration, then tvErrorMessage. If only
   * tvErrorMessage is absent, the message names it.
   */
  public static LayoutHomeWebEmptyBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.layout_home_web_empty, null, false);
    int id;
    missingId: {
      id = IdRes.btnClose;
      AppCompatImageView btnClose = (AppCompatImageView) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = IdRes.btnReload;
      Button btnReload = (Button) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = IdRes.ivEmptyIllustration;
      AppCompatImageView ivEmptyIllustration = (AppCompatImageView) UrlJumpHandler.findChildViewById(rootView, id);
      if (ivEmptyIllustration == null) {
        break missingId;
      }

      id = IdRes.tvErrorMessage;
      TextView tvErrorMessage = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // The children are checked but not stored, so callers reach them from the LinearLayout root.
      return new LayoutHomeWebEmptyBinding((LinearLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
