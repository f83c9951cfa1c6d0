/*
 * A single LiveData Observer that forwards each emitted value to one of several static handlers,
 * picked by the integer type fixed at construction, with the stored target passed as the receiver.
 * Both the target and the value are cast to the types the chosen handler expects, so a mismatched
 * pair raises ClassCastException on the first change.
 */
package com.oplus.web.container.webview.core;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.BaseApiResponse;
import com.platform.usercenter.basic.core.mvvm.BaseApiResponseAndErrorData;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.NetworkResource;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.basic.core.mvvm.ResourceLiveData;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandle;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandleParse;

public final class ResponseObserver implements Observer {
    /**
     * Selects the handler: 0 to 5 pick the matching cases, and any other value, negative ones
     * included, falls to the default branch.
     */
    public final int type;
    /**
     * Receiver for the handler; its runtime class must match the cast in the case that type
     * selects.
     */
    public final Object target;

    public ResponseObserver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object newValue) {
        switch (type) {
            case 0:
                WebContainerFragment.onLoadingChanged((WebContainerFragment) target, (Boolean) newValue);
                break;
            case 1:
                BaseApiResponse.handleResponse((BaseApiResponse) target, (ApiResponse) newValue);
                break;
            case 2:
                BaseApiResponseAndErrorData.handleResponse((BaseApiResponseAndErrorData) target, (ApiResponse) newValue);
                break;
            case 3:
                NetworkResource.saveAndPost((NetworkResource) target, newValue);
                break;
            case 4:
                ResourceLiveData.postResource((ResourceLiveData) target, (Resource) newValue);
                break;
            case 5:
                BaseProtocolNoTokenHandle.runHandleResponse((BaseProtocolNoTokenHandle) target, (CoreResponse) newValue);
                break;
            default:
                BaseProtocolNoTokenHandleParse.runHandleResponse((BaseProtocolNoTokenHandleParse) target, (CoreResponse) newValue);
                break;
        }
    }
}
