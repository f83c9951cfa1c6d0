/*
 * Inflates the resource-update dialog layout and binds its root plus eight child views: two
 * buttons, a title, content text, a ProgressBar with its container and percent label, and a
 * divider. inflate resolves the eight IDs in a fixed order and builds the binding only after every
 * one is found. The first missing ID ends the lookup and is reported in a NullPointerException.
 * The binding only holds references, and callers set progress and text.
 */
package com.aldetro.interactive.business.main.databinding;

import app.intent.UrlJumpHandler;
import app.res.IdRes;
import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogUpdateResourceBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView negativeButton;

  public final TextView positiveButton;

  public final ProgressBar progressBar;

  /**
   * A nested ConstraintLayout that groups the progress views, distinct from rootView.
   */
  public final ConstraintLayout progressContainer;

  public final TextView content;

  public final TextView progressPercent;

  public final TextView title;

  public final View divider;

  /**
   * Six of the nine parameters are TextView, so a misordered call still compiles. Keep the order
   * negative, positive, bar, container, content, percent, title, divider.
   */
  public DialogUpdateResourceBinding(ConstraintLayout rootView,
      TextView negativeButton, TextView positiveButton,
      ProgressBar progressBar, ConstraintLayout progressContainer,
      TextView content, TextView progressPercent, TextView title,
      View divider) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.content = content;
    this.progressPercent = progressPercent;
    this.title = title;
    this.divider = divider;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static DialogUpdateResourceBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.dialog_update_resource, null, false);
    int id;
    missingId: {
      id = IdRes.btnNegative;
      TextView btnNegative = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = IdRes.btnPositive;
      TextView btnPositive = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = IdRes.progressBar;
      ProgressBar progressBar = (ProgressBar) UrlJumpHandler.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // progressContainer must resolve as a ConstraintLayout. A view of another type under this ID
      // throws ClassCastException here instead of the missing-view error.
      id = IdRes.progressContainer;
      ConstraintLayout progressContainer = (ConstraintLayout) UrlJumpHandler.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = IdRes.tvContent;
      TextView tvContent = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = IdRes.tvProgressPercent;
      TextView tvProgressPercent = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvProgressPercent == null) {
        break missingId;
      }

      id = IdRes.tvTitle;
      TextView tvTitle = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = IdRes.view_line;
      View viewLine = UrlJumpHandler.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null.
      return new DialogUpdateResourceBinding((ConstraintLayout) rootView, btnNegative, btnPositive,
          progressBar, progressContainer, tvContent, tvProgressPercent, tvTitle, viewLine);
    }
    // If the bar is present but tvProgressPercent is absent, id is IdRes.tvProgressPercent here
    // and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
