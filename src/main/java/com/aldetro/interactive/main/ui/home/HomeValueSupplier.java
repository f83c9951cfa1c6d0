/*
 * Turns HomeFragment's static no-argument methods into Kotlin Function0 objects, so a single class
 * can supply any of ten callbacks, picked by the index fixed at construction. Each call forwards
 * to that method and returns its result unchanged.
 */
package com.aldetro.interactive.main.ui.home;

import kotlin.jvm.functions.Function0;

public final class HomeValueSupplier implements Function0 {
    public final int index;

    public final HomeFragment fragment;

    public HomeValueSupplier(HomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        HomeFragment fragment = this.fragment;

        switch (index) {
            case 0: return HomeFragment.cancelResourceUpdate(fragment);
            case 1: return HomeFragment.reloadFromCallback(fragment);
            case 2: return HomeFragment.finishActivityCallback(fragment);
            case 3: return HomeFragment.launchOverlayPermissionPageResult(fragment);
            case 4: return HomeFragment.createAndroidInterface(fragment);
            case 5: return HomeFragment.onUpdateExitClicked(fragment);
            case 6: return HomeFragment.getContentView(fragment);
            case 7: return HomeFragment.getLastH5Page(fragment);
            case 8: return HomeFragment.isResourceUpdating(fragment);
            // Index 9 and any value outside 0 to 8, negatives included, falls through to the
            // view-model refresh.
            default: return HomeFragment.refreshViewModel(fragment);
        }
    }
}
