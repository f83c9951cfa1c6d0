// Stand-in for the vendor account SDK's CoreResponse (usercenter basic mvvm): the account server's answer body,
// a code and message, the data, and an error object when the server refused.
package com.platform.usercenter.basic.core.mvvm;

public class CoreResponse<T> {
    public static final int SUCCESS = 200;

    public int code;
    public String message;
    public T data;
    public ErrorResp error;

    public static class ErrorResp {
        public int code;
        public String message;
    }

    public boolean isSuccess() {
        return code == SUCCESS && error == null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public ErrorResp getError() {
        return error;
    }
}
