/*
 * Inflates the theme-store force-update dialog layout and binds its ConstraintLayout root and six
 * child views into public final fields. inflate resolves the six IDs in a fixed order and builds
 * the binding only when every one is found. Otherwise it throws a NullPointerException naming the
 * first missing ID. Its fields match the app force-update binding without the version and
 * mobile-data views.
 */
package com.aldetro.interactive.business.main.databinding;

import app.intent.UrlJumpHandler;
import app.res.IdRes;
import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldetro.interactive.main.ui.ProgressButton;

import androidx.viewbinding.ViewBinding;

public final class DialogForceUpdateThemeStoreBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatTextView btnExit;

  public final AppCompatImageView appIcon;

  public final ProgressButton progressButton;

  public final AppCompatTextView appName;

  public final TextView title;

  public final AppCompatTextView updateNote;

  /**
   * Field names differ from layout IDs: appIcon is iv_app_icon, progressButton is progressBtn and
   * appName is tv_app_name.
   */
  public DialogForceUpdateThemeStoreBinding(ConstraintLayout rootView,
      AppCompatTextView btnExit, AppCompatImageView appIcon,
      ProgressButton progressButton, AppCompatTextView appName,
      TextView title, AppCompatTextView updateNote) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.appIcon = appIcon;
    this.progressButton = progressButton;
    this.appName = appName;
    this.title = title;
    this.updateNote = updateNote;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static DialogForceUpdateThemeStoreBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(LayoutRes.dialog_force_update_theme_store, null, false);
    int id;
    missingId: {
      // The order of these checks decides which ID is reported when several are missing. With both
      // iv_app_icon and tv_title absent, the message names iv_app_icon.
      id = IdRes.btn_exit;
      AppCompatTextView btnExit = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = IdRes.iv_app_icon;
      AppCompatImageView ivAppIcon = (AppCompatImageView) UrlJumpHandler.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = IdRes.progressBtn;
      ProgressButton progressBtn = (ProgressButton) UrlJumpHandler.findChildViewById(rootView, id);
      if (progressBtn == null) {
        break missingId;
      }

      id = IdRes.tv_app_name;
      AppCompatTextView tvAppName = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = IdRes.tv_title;
      TextView tvTitle = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = IdRes.tv_update_note;
      AppCompatTextView tvUpdateNote = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvUpdateNote == null) {
        break missingId;
      }

      // The root cast throws ClassCastException, rather than the missing-view error, if the layout
      // root is not a ConstraintLayout.
      return new DialogForceUpdateThemeStoreBinding((ConstraintLayout) rootView, btnExit, ivAppIcon,
          progressBtn, tvAppName, tvTitle, tvUpdateNote);
    }
    // id holds the first ID that did not resolve, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
