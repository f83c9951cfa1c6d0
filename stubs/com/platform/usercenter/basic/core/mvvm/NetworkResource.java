// Stand-in for the vendor account SDK's NetworkResource (usercenter basic mvvm): a value fetched from the network
// only; a good answer is saved on the disk thread, then posted as success.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oplus.web.container.webview.core.ResponseObserver;

public abstract class NetworkResource<T> {
    private final MutableLiveData<Resource<T>> result = new MutableLiveData<>();

    public NetworkResource() {
        result.setValue(Resource.loading(null));
        createCall().observeForever(new ResponseObserver(3, this));
    }

    @SuppressWarnings("unchecked")
    public static void saveAndPost(NetworkResource target, Object value) {
        ApiResponse<Object> response = (ApiResponse<Object>) value;
        if (!response.isSuccessful()) {
            target.result.setValue(Resource.error(response.code, response.errorMessage, null));
            return;
        }
        AppExecutors.getInstance().diskIO().execute(() -> {
            target.saveCallResult(response.body);
            target.result.postValue(Resource.success(response.body));
        });
    }

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    protected abstract LiveData<ApiResponse<T>> createCall();

    protected void saveCallResult(T item) {
    }
}
