/*
 * Inflates the force-update dialog layout and binds its root plus eight child views into public
 * final fields. The static inflate method resolves nine IDs in a fixed order and builds the
 * binding from eight of them. If an ID does not resolve, it throws NullPointerException naming the
 * first such ID. getRoot hands the ConstraintLayout root to whatever hosts the view.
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

public final class DialogForceUpdateAppBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatTextView btnExit;

  public final AppCompatImageView appIcon;

  public final ProgressButton progressButton;

  public final AppCompatTextView appName;

  public final AppCompatTextView appVersion;

  public final TextView mobileDataUpdateTitle;

  public final TextView title;

  public final AppCompatTextView updateNote;

  /**
   * Takes views already resolved by inflate. Fields are named by role, while the layout IDs use
   * other names: appIcon holds iv_app_icon and progressButton holds progressBtn.
   */
  public DialogForceUpdateAppBinding(ConstraintLayout rootView,
      AppCompatTextView btnExit, AppCompatImageView appIcon,
      ProgressButton progressButton, AppCompatTextView appName,
      AppCompatTextView appVersion, TextView mobileDataUpdateTitle,
      TextView title, AppCompatTextView updateNote) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.appIcon = appIcon;
    this.progressButton = progressButton;
    this.appName = appName;
    this.appVersion = appVersion;
    this.mobileDataUpdateTitle = mobileDataUpdateTitle;
    this.title = title;
    this.updateNote = updateNote;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static DialogForceUpdateAppBinding inflate(LayoutInflater inflater) {
    // Passing a null parent with attachToRoot false leaves the root unattached, so the
    // LayoutInflater does not apply the root's own layout parameters from the XML.
    View rootView = inflater.inflate(LayoutRes.dialog_force_update_app, null, false);
    int id;
    missingId: {
      id = IdRes.btn_exit;
      AppCompatTextView btnExit = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      // cl_app_info must be present for inflation to succeed, but no field keeps it, so reach it
      // through rootView when needed.
      id = IdRes.cl_app_info;
      ConstraintLayout clAppInfo = (ConstraintLayout) UrlJumpHandler.findChildViewById(rootView, id);
      if (clAppInfo == null) {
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

      id = IdRes.tv_app_version;
      AppCompatTextView tvAppVersion = (AppCompatTextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = IdRes.tv_mobile_data_update_title;
      TextView tvMobileDataUpdateTitle = (TextView) UrlJumpHandler.findChildViewById(rootView, id);
      if (tvMobileDataUpdateTitle == null) {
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

      // The argument order must match the constructor. title takes tv_title and
      // mobileDataUpdateTitle takes tv_mobile_data_update_title, and both are plain TextView, so
      // swapping them still compiles.
      return new DialogForceUpdateAppBinding((ConstraintLayout) rootView, btnExit, ivAppIcon,
          progressBtn, tvAppName, tvAppVersion, tvMobileDataUpdateTitle, tvTitle, tvUpdateNote);
    }
    // id still holds the ID that failed. getResourceName turns it into a full resource name for
    // the message, and itself throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
