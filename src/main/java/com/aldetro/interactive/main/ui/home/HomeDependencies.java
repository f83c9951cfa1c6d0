/*
 * Bundles what the home screen's forced-update handling needs: a context, a lifecycle owner and an
 * exit callback, all fixed at construction. It also has two public dialog slots, one for an app
 * update and one for a theme update. The constructor leaves both slots null, so code that reads
 * them must check for null.
 */
package com.aldetro.interactive.main.ui.home;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.aldetro.interactive.main.ui.dialog.ForceUpdateAppDialog;
import com.aldetro.interactive.main.ui.dialog.ForceUpdateDialog;

public final class HomeDependencies {

    public final Context context;
    public final LifecycleOwner lifecycleOwner;

    public final Function0<Unit> onExit;

    public ForceUpdateAppDialog appUpdateDialog;

    public ForceUpdateDialog themeUpdateDialog;

    public HomeDependencies(
            final Context context, final LifecycleOwner lifecycleOwner,
            final Function0<Unit> onExit
    ) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.onExit = onExit;
    }

}
