/*
 * Runs one of seven jobs chosen by mode over an untyped target and argument. The jobs delete a
 * stored row that holds a value, stamp or clear view tags, cancel observers of views bound to a
 * key and save client info once none remain, or hand both values to a consumer or to payment
 * manager calls. Each branch casts target and argument to the types it needs, so a mismatched pair
 * ends in ClassCastException. Any throwable that leaves a job, checked or not, is rethrown
 * unchanged through sneakyThrow.
 */
package app.download.storage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;
import android.view.View;

import cf.Callback;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.oplus.pay.opensdk.galvoza.manager.PayFloatBallManager;
import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import m6.Cancellable;

import n6.DownloadBindKeys;

import org.json.JSONObject;

import app.download2.ClientInfo;
import app.download2.DownloadClient;
import app.download2.ObserverHolder;

import cache.TableCache;

import x6.ViewTagRegistry;

import yc.MapConsumer;

public final class StorageTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    public StorageTask(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes mode 2, with the registry as target and the observer key as argument.
     */
    public StorageTask(ViewTagRegistry bindObserverStore, String observerKey, MarketDownloadInfo marketDownloadInfo) {
        this.mode = 2;
        this.target = bindObserverStore;
        this.argument = observerKey;
    }

    @Override
    public final void run() {
        try {
            switch (this.mode) {
                case 0: {
                    // Reads the stored row for the key and deletes it when a value was found
                    TableCache table = ((ClientStorage) this.target).storage;
                    SQLiteOpenHelper dbHelper = table.dbHelper;
                    String key = (String) this.argument;
                    Cursor cursor = null;
                    Object second;
                    try {
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        cursor = writableDatabase.query(table.tableName, null, "key=?", new String[]{key}, null, null, null);
                        // A null cursor, no rows or a failed move all count as nothing stored, so
                        // no delete follows.
                        if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                            second = null;
                        } else {
                            int columnIndex = cursor.getColumnIndex("key");
                            String storedKey = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                            int contentIndex = cursor.getColumnIndex("content");
                            String content;
                            if (contentIndex >= 0) {
                                content = cursor.getString(contentIndex);
                            } else {
                                content = null;
                            }
                            // Null content is deserialized as an empty string, and the pair only
                            // carries the value out as second.
                            Object value = table.serializer.deserialize(content == null ? "" : content);
                            second = new Pair<>(storedKey, value).second;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        second = null;
                    } finally {
                        // Closing in finally releases the cursor whether the read worked or threw.
                        TableCache.closeCursor(cursor);
                    }
                    // Deletes only after a non-null value was read; a failing delete is printed
                    // and does not reach the caller.
                    if (second != null) {
                        try {
                            dbHelper.getWritableDatabase().delete(table.tableName, "key=?", new String[]{key});
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                case 1: {
                    androidx.constraintlayout.motion.widget.c_2 helper = (androidx.constraintlayout.motion.widget.c_2) this.target;
                    View[] views = (View[]) this.argument;
                    // -1 marks an unset tag id. A set p stamps every view with the current
                    // System.nanoTime, and a set q clears that tag on every view.
                    if (helper.p != -1) {
                        for (View view : views) {
                            view.setTag(helper.p, Long.valueOf(System.nanoTime()));
                        }
                    }
                    if (helper.q != -1) {
                        for (View view : views) {
                            view.setTag(helper.q, null);
                        }
                    }
                    return;
                }
                case 2: {
                    // Notifies the observers of views still bound to the key and drops views that are gone
                    ViewTagRegistry registry = (ViewTagRegistry) this.target;
                    String key = (String) this.argument;
                    // The lock is held for the whole scan and for any removal of the key.
                    synchronized (registry.lock) {
                        Map map = (Map) registry.boundViews.get(key);
                        if (map != null && map.size() > 0) {
                            Iterator iterator = map.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Reference value = (WeakReference) ((Map.Entry) iterator.next()).getValue();
                                Object boundKey = null;
                                View view;
                                if (value == null) {
                                    view = null;
                                } else {
                                    view = (View) value.get();
                                }
                                // Views whose weak reference is null or cleared are removed
                                // through the iterator, which shrinks the map.
                                if (view == null) {
                                    iterator.remove();
                                    continue;
                                }
                                int observerTagId = DownloadBindKeys.external_download_client_bind_observer;
                                Object tag;
                                // A getTag that throws counts as no observer for that view.
                                try {
                                    tag = view.getTag(observerTagId);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    tag = null;
                                }
                                Cancellable observer = (Cancellable) tag;
                                if (observer != null) {
                                    int keyTagId = DownloadBindKeys.external_download_client_bind_key;
                                    try {
                                        boundKey = view.getTag(keyTagId);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    // Only views still tagged with this key have their observer
                                    // cancelled. With two views, one collected and one bound to
                                    // this key, the first is removed and the second cancelled, so
                                    // one entry remains and the key is kept.
                                    if (key.equals(boundKey)) {
                                        observer.cancel();
                                    }
                                }
                            }
                            // The key is dropped only once every view is gone, and the holder's
                            // clientInfo is then written through ClientStorage.put, which queues
                            // an insert or update. The registry must be a
                            // DownloadClient.RecordObserver, and a map already empty at the start
                            // never reaches this step.
                            if (map.isEmpty()) {
                                registry.boundViews.remove(key);
                                ObserverHolder holder = (ObserverHolder) registry;
                                ClientInfo info = holder.clientInfo;
                                ((DownloadClient.RecordObserver) holder).this$0.storage.put(key, info);
                            }
                        }
                    }
                    return;
                }
                case 3:
                    ((MapConsumer) this.target).accept((Map) this.argument);
                    return;
                case 4:
                    PayFloatBallManager.b((String) this.target, (JSONObject) this.argument);
                    return;
                case 5:
                    PayFloatBallManager.d((Context) this.target, (Intent) this.argument);
                    return;
                default:
                    // Every mode other than 0 to 5 lands here, with target as the map and argument
                    // as the callback, the reverse of mode 3.
                    PayOapsDownloadManager.b((Callback) this.argument, (Map) this.target);
                    return;
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through unwrapped, and writing throw ends the branch for the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the original throwable leaves as it
        // is.
        throw (T) thrown;
    }
}
