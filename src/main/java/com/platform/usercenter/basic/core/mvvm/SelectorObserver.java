/*
 * Forwards a LiveData change to one of three static NetworkBoundResource callbacks chosen by
 * selector. Values 0 and 1 have their own cases and any other value goes to onResultChanged, with
 * the stored resource passed as the first argument.
 */
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.Observer;

/**
 * Forwards each change to the {@link NetworkBoundResource} callback picked by the selector.
 */
public final class SelectorObserver implements Observer {

    public final int selector;
    public final NetworkBoundResource resource;

    public SelectorObserver(NetworkBoundResource resource, int selector) {
        this.selector = selector;
        this.resource = resource;
    }

    @Override
    public final void onChanged(Object it) {
        switch (this.selector) {
            case 0:
                NetworkBoundResource.onDataChanged(this.resource, it);
                return;
            case 1:
                NetworkBoundResource.onValueChanged(this.resource, it);
                return;
            default:
                NetworkBoundResource.onResultChanged(this.resource, it);
                return;
        }
    }
}
