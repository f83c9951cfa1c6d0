/*
 * Routes a view click to one of four static HomeFragment handlers, picked by the index fixed at
 * construction, so one listener class can serve several views. Index 0 handles the empty layout, 1
 * the loading back button and 2 the empty back button. Any other value, negatives included, goes
 * to the empty reload handler.
 */
package com.aldetro.interactive.main.ui.home;

import android.view.View;

public final class HomeClickListener implements View.OnClickListener {
    public final int index;

    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        HomeFragment fragment = this.fragment;

        switch (index) {
            case 0: HomeFragment.onEmptyLayoutClicked(fragment, view); break;
            case 1: HomeFragment.onLoadingBackClicked(fragment, view); break;
            case 2: HomeFragment.onEmptyBackClicked(fragment, view); break;
            default: HomeFragment.onEmptyReloadClicked(fragment, view); break;
        }
    }
}
