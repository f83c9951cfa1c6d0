/*
 * Parcelable carrier for an MMKV instance: a holds the mmap ID, b and c the two ashmem
 * descriptors, and d the crypt key. writeToParcel writes them in that order, and createFromParcel
 * reads them back in the same order and takes ownership of the received descriptors.
 */
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.IOException;

public final class ParcelableMMKV implements Parcelable {
    public final String a;
    public int b = -1;
    public int c = -1;
    public String d = null;

    public static final Creator<ParcelableMMKV> CREATOR = new Creator<ParcelableMMKV>() {
        @Override
        public final ParcelableMMKV[] newArray(int size) {
            return new ParcelableMMKV[size];
        }

        @Override
        public final ParcelableMMKV createFromParcel(Parcel parcel) {
            String mmapId = parcel.readString();
            ParcelFileDescriptor ashmemFdDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(parcel);
            ParcelFileDescriptor ashmemMetaFdDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(parcel);
            String cryptKey = parcel.readString();
            // If either descriptor could not be read, no object is built and null is returned.
            if (ashmemFdDescriptor == null || ashmemMetaFdDescriptor == null) {
                return null;
            }
            // detachFd returns the raw int and stops the ParcelFileDescriptor from closing it, so
            // the new object owns both descriptors.
            return new ParcelableMMKV(mmapId, ashmemFdDescriptor.detachFd(), ashmemMetaFdDescriptor.detachFd(), cryptKey);
        }
    };

    public ParcelableMMKV(MMKV mmkv) {
        this.a = mmkv.mmapID();
        this.b = mmkv.ashmemFD();
        this.c = mmkv.ashmemMetaFD();
        this.d = mmkv.cryptKey();
    }

    public ParcelableMMKV(String mmapId, int ashmemFd, int ashmemMetaFd, String cryptKey) {
        this.a = mmapId;
        this.b = ashmemFd;
        this.c = ashmemMetaFd;
        this.d = cryptKey;
    }

    @Override
    public final int describeContents() {
        // 1 is CONTENTS_FILE_DESCRIPTOR, which tells Android the parcel carries file descriptors.
        return 1;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        try {
            out.writeString(this.a);
            // fromFd duplicates the descriptor, and the write flag below closes each duplicate
            // once it is written, which leaves this object's b and c open.
            ParcelFileDescriptor ashmemFdDescriptor = ParcelFileDescriptor.fromFd(this.b);
            ParcelFileDescriptor ashmemMetaFdDescriptor = ParcelFileDescriptor.fromFd(this.c);
            int writeFlags = flags | 1; // PARCELABLE_WRITE_RETURN_VALUE
            ashmemFdDescriptor.writeToParcel(out, writeFlags);
            ashmemMetaFdDescriptor.writeToParcel(out, writeFlags);
            if (this.d != null) {
                out.writeString(this.d);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
