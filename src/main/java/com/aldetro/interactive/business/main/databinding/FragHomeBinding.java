/*
 * Inflates the home fragment layout, requires a child with IdRes.img to resolve, and wraps the
 * FrameLayout root in a binding that exposes only that root.
 */
package com.aldetro.interactive.business.main.databinding;

import app.intent.UrlJumpHandler;
import app.res.IdRes;
import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class FragHomeBinding implements ViewBinding {
  public final FrameLayout rootView;

  public FragHomeBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FragHomeBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.frag_home, null, false);
    // The root is cast before any lookup, so a non-FrameLayout root throws ClassCastException even
    // when img is present.
    FrameLayout frameLayout = (FrameLayout) rootView;
    int id;
    missingId: {
      id = IdRes.img;
      ImageView img = (ImageView) UrlJumpHandler.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      return new FragHomeBinding(frameLayout);
    }
    // Reached only when img did not resolve. id holds IdRes.img for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
