// Stand-in for the vendor account SDK's ResourceLiveData (usercenter basic mvvm): a LiveData of Resource values
// that follows other Resource sources and passes on each value that differs from its own.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.oplus.web.container.webview.core.ResponseObserver;

public class ResourceLiveData<T> extends MediatorLiveData<Resource<T>> {
    public void follow(LiveData<Resource<T>> source) {
        addSource(source, new ResponseObserver(4, this));
    }

    @SuppressWarnings("unchecked")
    public static void postResource(ResourceLiveData target, Resource value) {
        if (!Objects.equals(target.getValue(), value)) {
            target.postValue(value);
        }
    }
}
