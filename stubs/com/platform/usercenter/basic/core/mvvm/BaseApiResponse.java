// Stand-in for the vendor account SDK's BaseApiResponse (usercenter basic mvvm): runs one call answering a
// CoreResponse and gives its progress as Resource values; a refused answer gives an error without data.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.oplus.web.container.webview.core.ResponseObserver;

public abstract class BaseApiResponse<T> {
    final MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();
    private final LiveData<ApiResponse<CoreResponse<T>>> call;

    public BaseApiResponse() {
        this(1);
    }

    BaseApiResponse(int observerKind) {
        result.setValue(Resource.loading(null));
        call = createCall();
        result.addSource(call, new ResponseObserver(observerKind, this));
    }

    public static void handleResponse(BaseApiResponse target, ApiResponse response) {
        target.finish(response, false);
    }

    @SuppressWarnings("unchecked")
    void finish(ApiResponse response, boolean keepErrorData) {
        result.removeSource(call);
        CoreResponse<T> body = (CoreResponse<T>) response.body;
        if (!response.isSuccessful() || body == null) {
            result.setValue(Resource.error(response.code, response.errorMessage, null));
        } else if (body.isSuccess()) {
            result.setValue(Resource.success(body.getData()));
        } else {
            int code = body.getError() != null ? body.getError().code : body.getCode();
            String message = body.getError() != null ? body.getError().message : body.getMessage();
            result.setValue(Resource.error(code, message, keepErrorData ? body.getData() : null));
        }
    }

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    protected abstract LiveData<ApiResponse<CoreResponse<T>>> createCall();
}
