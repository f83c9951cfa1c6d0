/*
 * Turns a Retrofit Call into a LiveData that sends the request the first time the LiveData gains
 * an active observer. It publishes the outcome, success or failure, as a single ApiResponse value.
 */
package com.platform.usercenter.basic.core.mvvm.calladapter;

import androidx.lifecycle.LiveData;

import com.platform.usercenter.basic.core.mvvm.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {

    private final Type responseType;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public LiveData<ApiResponse<R>> adapt(final Call<R> call) {
        return new LiveData<ApiResponse<R>>() {
            // Guards against enqueueing twice when the LiveData goes inactive and then active
            // again. A Retrofit Call may be enqueued only once, so later activations just keep the
            // value already posted.
            final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            public void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call_param, Response<R> response) {
                            //请求成功
                            ApiResponse<R> apiResponse = new ApiResponse<R>(call_param, response);
                            // Retrofit also delivers HTTP error statuses here, so ApiResponse
                            // receives every server reply. postValue is used because it works from
                            // whatever thread the callback runs on.
                            postValue(apiResponse);
                        }

                        @Override
                        public void onFailure(Call<R> call_param, Throwable throwable) {
                            //请求失败
                            ApiResponse<R> apiResponse = new ApiResponse<R>(call_param, throwable);
                            postValue(apiResponse);
                        }
                    });
                }
            }
        };
    }
}
