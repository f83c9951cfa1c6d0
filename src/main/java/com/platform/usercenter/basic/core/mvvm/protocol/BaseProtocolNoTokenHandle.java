/*
 * Runs one protocol request and exposes its progress as a Resource LiveData. handle() marks the
 * request loading and subscribes to the LiveData from the subclass's createCall; handleResponse
 * then turns the reply into success or error. Subclasses may also override the parseResponse,
 * shouldSaveResult and saveCallResult hooks. When saving is on and the result is non-null, the
 * result goes to the disk executor, and saveAndPost stores it before posting success.
 */
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.appcompat.app.h_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oplus.web.container.webview.core.ResponseObserver;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.AppExecutors;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Objects;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.tools.word.WordManager;

public abstract class BaseProtocolNoTokenHandle<ResultType> implements ProtocolCommand<ResultType> {
    private final AppExecutors appExecutors;

    private MutableLiveData<Resource<ResultType>> result = new MutableLiveData<>();

    public BaseProtocolNoTokenHandle() {
        appExecutors = AppExecutors.getInstance();
    }

    // Entry points used by the disk task and the response observer.
    public static void runSaveAndPost(BaseProtocolNoTokenHandle handle, Object o) {
        handle.saveAndPost(o);
    }

    public static void runHandleResponse(BaseProtocolNoTokenHandle handle, CoreResponse response) {
        handle.handleResponse(response);
    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @Override
    public void handle() {
        // Call on the main thread: LiveData.setValue and observeForever both require it.
        setValue(Resource.loading(null));
        LiveData<CoreResponse<ResultType>> responseLiveData = createCall();
        responseLiveData.observeForever(new ResponseObserver(5, this));
    }

    private void handleResponse(CoreResponse coreResponse) {
        if (coreResponse.isSuccess()) {
            CoreResponse<ResultType> parseResponse = parseResponse(coreResponse);
            ResultType resultType = processResponse(parseResponse);
            // Save the result of the response only if the call was succeed.
            if (shouldSaveResult() && resultType != null) {
                // Success is not set on this path; saveAndPost publishes it after saveCallResult,
                // so observers keep seeing loading until then.
                appExecutors.diskIO().execute(new h_2(this, 23, resultType));
            } else {
                setValue(Resource.success(resultType));
            }
        } else {
            // Error
            if (coreResponse.getError() != null) {
                setValue(Resource.error(coreResponse.getError().code, coreResponse.getError().message, coreResponse.getData()));
            } else {
                // With no error object, the text is looked up through WordManager from the numeric
                // code and the response's own message. The response data is still attached to the
                // error Resource.
                int code = coreResponse.getCode();
                setValue(Resource.error(code,
                        WordManager.getInstance().getString(BaseApp.mContext, code, coreResponse.getMessage()), coreResponse.getData()));
            }
        }
    }

    private void saveAndPost(ResultType resultType) {
        saveCallResult(resultType);
        // postValue is used because LiveData allows it off the main thread, where setValue would
        // throw.
        postValue(Resource.success(resultType));
    }

    private void setValue(Resource<ResultType> newValue) {
        // Skips a value equal to the current one, so two identical error Resources in a row notify
        // observers only once.
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    private void postValue(Resource<ResultType> newValue) {
        if (!Objects.equals(result.getValue(), newValue)) {
            result.postValue(newValue);
        }
    }

    public boolean shouldSaveResult() {
        return false;
    }

    public abstract LiveData<CoreResponse<ResultType>> createCall();

    public void saveCallResult(ResultType item) {
    }

    public CoreResponse<ResultType> parseResponse(CoreResponse<ResultType> data) {
        return data;
    }

    private ResultType processResponse(CoreResponse<ResultType> data) {
        return data.getData();
    }
}
