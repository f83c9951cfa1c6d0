// Stand-in for the vendor account SDK's BaseApiResponseAndErrorData (usercenter basic mvvm): as BaseApiResponse,
// but a refused answer's error keeps the data the server sent with it.
package com.platform.usercenter.basic.core.mvvm;

public abstract class BaseApiResponseAndErrorData<T> extends BaseApiResponse<T> {
    public BaseApiResponseAndErrorData() {
        super(2);
    }

    public static void handleResponse(BaseApiResponseAndErrorData target, ApiResponse response) {
        target.finish(response, true);
    }
}
