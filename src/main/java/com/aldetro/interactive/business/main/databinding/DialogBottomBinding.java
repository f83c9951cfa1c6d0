/*
 * Inflates the dialog_bottom layout without a parent and wraps its root in a binding that exposes
 * only the ConstraintLayout root. During inflation it checks, in a fixed order, that five child
 * views resolve through UrlJumpHandler.findChildViewById. If one does not, it throws with the
 * resource name of the first view that failed.
 */
package com.aldetro.interactive.business.main.databinding;

import app.intent.UrlJumpHandler;
import app.res.IdRes;
import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldetro.interactive.main.shape.ShapeTextView;

import androidx.viewbinding.ViewBinding;

public final class DialogBottomBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public DialogBottomBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static DialogBottomBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.dialog_bottom, null, false);
    int id;
    // The labeled block is the error exit. Each failed lookup breaks out while id still holds the
    // ID just tried. For example, if btnNegative resolves but btnPositive does not, the message
    // names IdRes.btnPositive.
    missingId: {
      id = IdRes.btnNegative;
      AppCompatTextView btnNegative = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = IdRes.btnPositive;
      ShapeTextView btnPositive = (ShapeTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = IdRes.tvContent1;
      AppCompatTextView tvContent1 = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = IdRes.tvContent2;
      AppCompatTextView tvContent2 = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = IdRes.tvTitle;
      AppCompatTextView tvTitle = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeeded. The cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new DialogBottomBinding((ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
