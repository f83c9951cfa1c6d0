/*
 * Tells Retrofit which service methods get a LiveDataCallAdapter, and extracts the body type that
 * the adapter reports.
 */
package com.platform.usercenter.basic.core.mvvm.calladapter;

import androidx.lifecycle.LiveData;

import com.platform.usercenter.basic.core.mvvm.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 保证了Call adapter不会去处理非liveData类型的请求
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Private, so instances are obtained only through create().
     */
    private LiveDataCallAdapterFactory() {

    }

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {

        Class<?> rawType = CallAdapter.Factory.getRawType(returnType);
        if (rawType != LiveData.class) {
            // Returning null lets Retrofit try its other call adapter factories for this method.
            return null;
        }

        // For LiveData<ApiResponse<User>>, observableType is ApiResponse<User> and bodyType below
        // becomes User. LiveData<String> fails the first check below, and a raw
        // LiveData<ApiResponse> fails the second.
        Type observableType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType);
        Class<?> rawObservableType = CallAdapter.Factory.getRawType(observableType);
        if (rawObservableType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        Type bodyType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter<>(bodyType);
    }
}
