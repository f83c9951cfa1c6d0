/*
 * Generic response envelope holding a success flag, an optional typed payload and an ErrorInfo
 * reference. The constructor assigns only success and data.
 */
package com.oplus.webcontainer.net.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import annotations.JsApiExport;

@JsApiExport
public class SuccessResponse<T> {

    public SuccessResponse<T>.ErrorInfo error;

    public Boolean success;

    @Nullable
    public T data;

    public final class ErrorInfo {
    }

    public SuccessResponse(@NonNull Boolean bool, @Nullable SuccessResponse<T>.ErrorInfo error, @Nullable T data) {
        this.success = bool;
        this.data = data;
    }
}
