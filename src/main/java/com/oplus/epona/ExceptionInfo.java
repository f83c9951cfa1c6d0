/*
 * A Parcelable that carries a throwable's class name and message across a Parcel;
 * ParcelableException.create rebuilds an exception from these two strings.
 */
package com.oplus.epona;

import android.os.Parcel;
import android.os.Parcelable;

class ExceptionInfo implements Parcelable {

    private String mName;
    private String mMessage;

    /**
     * Only the name and message are kept; the stack trace and cause are dropped.
     */
    public ExceptionInfo(Throwable throwable) {
        mName = throwable.getClass().getName();
        mMessage = throwable.getMessage();
    }

    /**
     * Reads in the same order that writeToParcel writes; changing one order breaks the other.
     */
    private ExceptionInfo(Parcel in) {
        mName = in.readString();
        mMessage = in.readString();
    }

    public String getName() {
        return mName;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mName);
        out.writeString(mMessage);
    }

    public static final Creator<ExceptionInfo> CREATOR = new Creator<ExceptionInfo>() {
        @Override
        public ExceptionInfo createFromParcel(Parcel in) {
            return new ExceptionInfo(in);
        }

        @Override
        public ExceptionInfo[] newArray(int size) {
            return new ExceptionInfo[size];
        }
    };
}
