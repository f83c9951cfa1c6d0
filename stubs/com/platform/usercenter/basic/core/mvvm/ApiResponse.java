// Stand-in for the vendor account SDK's ApiResponse (usercenter basic mvvm): the answer of one Retrofit call, its
// HTTP code and either its body or its error text.
package com.platform.usercenter.basic.core.mvvm;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;

    public ApiResponse(Call<T> call, Response<T> response) {
        code = response.code();
        body = response.isSuccessful() ? response.body() : null;
        String error = null;
        if (!response.isSuccessful()) {
            try (ResponseBody errorBody = response.errorBody()) {
                error = errorBody != null ? errorBody.string() : null;
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        errorMessage = error == null || error.isEmpty() ? (response.isSuccessful() ? null : response.message()) : error;
    }

    /** A call that failed without an answer (no network, timeout...): code -1. */
    public ApiResponse(Call<T> call, Throwable throwable) {
        code = -1;
        body = null;
        errorMessage = throwable.getMessage();
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
