/*
 * Inflates the input dialog layout and requires nine child views to resolve before returning a
 * binding, including the text field, clear button, character counter and two buttons. The binding
 * keeps only the ConstraintLayout root and the view_line view, exposed as divider. The other
 * checked views are reached from the root.
 */
package com.aldetro.interactive.business.main.databinding;

import app.intent.UrlJumpHandler;
import app.res.IdRes;
import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogInputBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Holds the view found under IdRes.view_line, fetched as a plain View with no cast.
   */
  public final View divider;

  public DialogInputBinding(ConstraintLayout rootView, View divider) {
    this.rootView = rootView;
    this.divider = divider;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static DialogInputBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.dialog_input, null, false);
    int id;
    missingId: {
      id = IdRes.btnClear;
      ImageView btnClear = (ImageView) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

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

      id = IdRes.etInput;
      EditText etInput = (EditText) UrlJumpHandler.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = IdRes.inputContainer;
      ConstraintLayout inputContainer = (ConstraintLayout) UrlJumpHandler.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = IdRes.tvCharCount;
      TextView tvCharCount = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = IdRes.tvDescription;
      TextView tvDescription = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = IdRes.tvTitle;
      TextView tvTitle = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // view_line is checked last, so it is reported only if the eight earlier IDs all resolved.
      id = IdRes.view_line;
      View viewLine = UrlJumpHandler.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // divider receives viewLine, and all nine lookups have succeeded by this point.
      return new DialogInputBinding((ConstraintLayout) rootView, viewLine);
    }
    // id holds the failing ID, converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
