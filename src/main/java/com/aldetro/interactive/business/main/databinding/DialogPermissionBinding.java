/*
 * Inflates the permission dialog layout and binds its root, two buttons, content text and a
 * divider line. inflate looks up btnNegative, btnPositive, tvContent and view_line in that order.
 * It throws NullPointerException naming the first that does not resolve, and builds the binding
 * only when all four are found.
 */
package com.aldetro.interactive.business.main.databinding;

import app.intent.UrlJumpHandler;
import app.res.IdRes;
import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogPermissionBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView negativeButton;

  public final TextView positiveButton;

  public final TextView content;

  public final View divider;

  /**
   * Arguments arrive in inflate's lookup order. negativeButton and positiveButton are both
   * TextView, so swapping them would still compile.
   */
  public DialogPermissionBinding(ConstraintLayout rootView,
      TextView negativeButton, TextView positiveButton,
      TextView content, View divider) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.content = content;
    this.divider = divider;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static DialogPermissionBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.dialog_permission, null, false);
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

      id = IdRes.tvContent;
      TextView tvContent = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // view_line is fetched as a plain View without a cast and becomes the divider field.
      id = IdRes.view_line;
      View viewLine = UrlJumpHandler.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new DialogPermissionBinding((ConstraintLayout) rootView, btnNegative, btnPositive,
          tvContent, viewLine);
    }
    // id still holds the failing ID, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
