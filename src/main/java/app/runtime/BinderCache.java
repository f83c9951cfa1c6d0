package app.runtime;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.log.DebugLog;

import binder.BinderDeathRecipient;

import java.util.HashMap;

/**
 * Binder 对象缓存
 * 用于缓存远程服务的 IBinder 引用和死亡监听
 *
 */
public final class BinderCache {
    /**
     * Volatile is required for the double-checked locking in getInstance to publish a fully
     * constructed instance.
     */
    public static volatile BinderCache instance;
    
    public final HashMap binders = new HashMap();
    
    public static BinderCache getInstance() {
        if (instance == null) {
            synchronized (BinderCache.class) {
                if (instance == null) {
                    instance = new BinderCache();
                }
            }
        }
        return instance;
    }
    
    /**
     * 缓存 Binder 对象并注册死亡监听
     */
    public final void cacheBinder(String clientName, IBinder binder) {
        // The binder is cached before linking. If linkToDeath throws, the entry is removed again
        // and only a debug warning is logged. A repeated name replaces the earlier binder.
        binders.put(clientName, binder);
        try {
            binder.linkToDeath(new BinderDeathRecipient(1, this, clientName), 0);
        } catch (RemoteException e) {
            binders.remove(clientName);
            String message = e.toString();
            if (DebugLog.debugEnabled) {
                Log.w("Epona->BinderCache", message != null ? message : "");
            }
        }
    }
}
