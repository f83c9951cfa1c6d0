/*
 * Holds what is needed to show a bottom notice and react to the user's answer. That means the
 * hosting activity, a lifecycle owner, a HomeScope, and separate agree and disagree callbacks, all
 * fixed at construction. The noticeDialog field starts null and is public, so the current dialog
 * can be stored and checked later.
 */
package com.aldetro.interactive.main.ui.home;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.aldetro.interactive.main.ui.dialog.BottomNoticeDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeLauncher {

    public final FragmentActivity activity;

    public final LifecycleOwner lifecycleOwner;

    public final HomeScope scope;

    public final Function0<Unit> onAgree;

    public final Function0<Unit> onDisagree;

    public BottomNoticeDialog noticeDialog;

    public HomeLauncher(
            final FragmentActivity activity,
            final LifecycleOwner lifecycleOwner,
            final HomeScope scope,
            final Function0<Unit> onAgree,
            final Function0<Unit> onDisagree
    ) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.scope = scope;
        this.onAgree = onAgree;
        this.onDisagree = onDisagree;
    }
}
