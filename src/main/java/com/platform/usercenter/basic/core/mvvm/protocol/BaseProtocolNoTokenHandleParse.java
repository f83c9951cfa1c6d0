/*
 * Runs the same request flow as the no-token handle, with one extra step on success. The extracted
 * data is also converted by the subclass's parseCoreResponse, and only that converted value is
 * given to saveCallResult. Observers of asLiveData still receive the unconverted ResultType.
 * Saving happens only when shouldSaveResult is overridden to return true and the data is non-null.
 */
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.emoji2.text.g_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oplus.web.container.webview.core.ResponseObserver;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.AppExecutors;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.Objects;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.tools.word.WordManager;

public abstract class BaseProtocolNoTokenHandleParse<ResultType, ParseResultType> implements ProtocolCommand<ResultType> {
    private final AppExecutors appExecutors;

    private MutableLiveData<Resource<ResultType>> result = new MutableLiveData<>();

    public BaseProtocolNoTokenHandleParse() {
        appExecutors = AppExecutors.getInstance();
    }

    // Entry points used by the response observer and the disk task.
    public static void runHandleResponse(BaseProtocolNoTokenHandleParse parse, CoreResponse response) {
        parse.handleResponse(response);
    }

    public static void runSaveAndPost(BaseProtocolNoTokenHandleParse parse, Object o, Object o1) {
        parse.saveAndPost(o, o1);
    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @Override
    public void handle() {
        // Call on the main thread: setValue and observeForever both require it.
        setValue(Resource.loading(null));
        LiveData<CoreResponse<ResultType>> responseLiveData = createCall();
        responseLiveData.observeForever(new ResponseObserver(6, this));
    }

    private void handleResponse(CoreResponse coreResponse) {
        if (coreResponse.isSuccess()) {
            CoreResponse<ResultType> parseResponse = parseResponse(coreResponse);
            ResultType resultType = processResponse(parseResponse);
            // Runs on every successful response, even when nothing will be saved and even when the
            // data is null. parseCoreResponse must therefore accept null.
            ParseResultType parseResultType = parseCoreResponse(resultType);
            // Save the result of the response only if the call was succeed.
            if (shouldSaveResult() && resultType != null) {
                // Success is not set on this path; saveAndPost posts it after saving, and the
                // loading state stays until then.
                appExecutors.diskIO().execute(new g_2(this, parseResultType, resultType, 15));
            } else {
                setValue(Resource.success(resultType));
            }
        } else {
            // Error
            if (coreResponse.getError() != null) {
                setValue(Resource.error(coreResponse.getError().code, coreResponse.getError().message, coreResponse.getData()));
            } else {
                // With no error object, the text is looked up through WordManager from the numeric
                // code and the response message. Any response data is kept in the error Resource.
                int code = coreResponse.getCode();
                setValue(Resource.error(code,
                        WordManager.getInstance().getString(BaseApp.mContext, code, coreResponse.getMessage()), coreResponse.getData()));
            }
        }
    }

    private void saveAndPost(ParseResultType parseResultType, ResultType resultType) {
        // A null parse result skips saving, but success with the unconverted data is still posted.
        if (parseResultType != null) {
            saveCallResult(parseResultType);
        }
        // postValue is used because LiveData allows it off the main thread, where setValue would
        // throw.
        postValue(Resource.success(resultType));

    }

    private void setValue(Resource<ResultType> newValue) {
        // A value equal to the current one is dropped, so a repeated identical Resource causes no
        // second notification.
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

    public void saveCallResult(ParseResultType item) {
    }

    public abstract ParseResultType parseCoreResponse(ResultType data);

    public CoreResponse<ResultType> parseResponse(CoreResponse<ResultType> data) {
        return data;
    }

    private ResultType processResponse(CoreResponse<ResultType> data) {
        return data.getData();
    }

}
