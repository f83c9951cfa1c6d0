package com.oplus.epona;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of an Epona call: a ResultCode value, a message and the result bundle. It crosses
 * process borders as a Parcelable.
 */
public final class Response implements Parcelable {
    private final int mCode;
    private final String mMessage;
    private final Bundle mBundle;

    public Response(int code, String message, Bundle bundle) {
        mCode = code;
        mMessage = message;
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    private Response(Parcel in) {
        mCode = in.readInt();
        mMessage = in.readString();
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    /**
     * A failed call: the remote side could not be reached or threw.
     */
    public static Response a() {
        return new Response(ResultCode.FAILED.getCode(), "remote call failed", null);
    }

    /**
     * A failed call, with the reason in message.
     */
    public static Response b(String message) {
        return new Response(ResultCode.FAILED.getCode(), message, null);
    }

    public boolean isSuccessful() {
        return mCode == ResultCode.SUCCESS.getCode();
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public String toString() {
        return "Response{code=" + mCode + ", message=" + mMessage + ", bundle=" + mBundle + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mCode);
        out.writeString(mMessage);
        out.writeBundle(mBundle);
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
