/*
 * Binder interface with one call, setWallpaper, taking an int and two optional WallpaperData
 * objects. WallpaperActionProxy writes the token, the int, and for each object a presence flag
 * followed by its parcel form; Stub.onTransact reads the same sequence back and calls the local
 * setWallpaper.
 */
package com.aldetro.interactive.common.ipc.pendant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.aldetro.interactive.bean.pendant.WallpaperData;

public interface IWallpaperAction extends IInterface {

    public static final String DESCRIPTOR = "com.aldetro.interactive.common.ipc.pendant.IWallpaperAction";

    void setWallpaper(int i, WallpaperData wallpaper, WallpaperData prevWallpaper) throws RemoteException;

    public static abstract class Stub extends Binder implements IWallpaperAction {

        /**
         * The proxy sends this code while onTransact tests a literal 1, so the two must stay
         * equal.
         */
        static final int TRANSACTION_setWallpaper = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWallpaperAction asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // Any binder without a local IWallpaperAction, including one from another process, is
            // wrapped in a new proxy.
            if (iInterface == null || !(iInterface instanceof IWallpaperAction)) {
                WallpaperActionProxy proxy = new WallpaperActionProxy();
                proxy.remote = obj;
                return proxy;
            }
            return (IWallpaperAction) iInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcelData, Parcel parcelReply, int i2) throws RemoteException {
            // Codes 1 to 16777215 must begin with this interface's descriptor, or enforceInterface
            // throws.
            if (i >= 1 && i <= 16777215) {
                parcelData.enforceInterface(DESCRIPTOR);
            }
            if (i == 1598968902) {
                parcelReply.writeString(DESCRIPTOR);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcelData, parcelReply, i2);
            } else {
                // Java evaluates arguments left to right, so the reads follow the proxy's write
                // order; for kind 3 with a wallpaper and no previous one, the parcel holds token,
                // 3, 1, the wallpaper's fields, then 0, and setWallpaper gets 3, the rebuilt
                // object and null.
                setWallpaper(parcelData.readInt(), parcelData.readInt() != 0 ? (WallpaperData) WallpaperData.CREATOR.createFromParcel(parcelData) : null, parcelData.readInt() != 0 ? (WallpaperData) WallpaperData.CREATOR.createFromParcel(parcelData) : null);
                parcelReply.writeNoException();
                return true;
            }
        }

        public static final class WallpaperActionProxy implements IWallpaperAction {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.aldetro.interactive.common.ipc.pendant.IWallpaperAction
            public final void setWallpaper(int kind, WallpaperData wallpaper, WallpaperData prevWallpaper) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IWallpaperAction.DESCRIPTOR);
                    data.writeInt(kind);
                    // The 1 or 0 flag lets null cross the binder; the object's fields follow only
                    // after a 1.
                    if (wallpaper != null) {
                        data.writeInt(1);
                        wallpaper.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (prevWallpaper != null) {
                        data.writeInt(1);
                        prevWallpaper.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The transact blocks until the other side replies; readException then
                    // rethrows any exception it reported.
                    remote.transact(IWallpaperAction.Stub.TRANSACTION_setWallpaper, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
