/*
 * Holds the target component and action, an argument bundle that is never null, and the caller's
 * package and process, and flattens them into a Parcel in the fixed order that the Parcel
 * constructor reads back.
 */
package com.oplus.epona;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Epona call: the component (provider name) and its action, the arguments bundle and who
 * calls. It crosses process borders as a Parcelable.
 */
public final class Request implements Parcelable {
    private final String mComponentName;
    private final String mActionName;
    private final Bundle mBundle;
    /**
     * Not final because Call fills in this process's package when it is null, before running the
     * chain.
     */
    private String mCallerPackageName;
    private String mCallerProcessName;

    /**
     * A null caller package is filled in with this process's package when the call runs.
     */
    public Request(String componentName, String actionName, Bundle bundle, String callerPackageName,
                   String callerProcessName) {
        mComponentName = componentName;
        mActionName = actionName;
        mBundle = bundle == null ? new Bundle() : bundle;
        mCallerPackageName = callerPackageName;
        mCallerProcessName = callerProcessName;
    }

    private Request(Parcel in) {
        mComponentName = in.readString();
        mActionName = in.readString();
        // Passing this class's loader lets the bundle unmarshal parcelable values of classes that
        // loader can see.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        // Falls back to an empty bundle if the parcel holds none, keeping getBundle non-null.
        mBundle = bundle == null ? new Bundle() : bundle;
        mCallerPackageName = in.readString();
        mCallerProcessName = in.readString();
    }

    public String getComponentName() {
        return mComponentName;
    }

    public String getActionName() {
        return mActionName;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    void setCallerPackageName(String callerPackageName) {
        mCallerPackageName = callerPackageName;
    }

    @Override
    public String toString() {
        return "Request{component=" + mComponentName + ", action=" + mActionName + ", caller="
                + mCallerPackageName + "(" + mCallerProcessName + "), bundle=" + mBundle + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match the Parcel constructor; changing one without the other
        // shifts every later field.
        out.writeString(mComponentName);
        out.writeString(mActionName);
        out.writeBundle(mBundle);
        out.writeString(mCallerPackageName);
        out.writeString(mCallerProcessName);
    }

    /**
     * Used by IRemoteTransfer.Stub to rebuild requests from incoming transactions.
     */
    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
