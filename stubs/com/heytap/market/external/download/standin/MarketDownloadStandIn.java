// Stand-in for the app market (a host program outside this app): the content provider the market
// publishes at content://com.heytap.market.external.download.provider and the download service it
// hands out. It is plain: it downloads nothing. It keeps the requested downloads in memory,
// answers every call and reports each state change to the observers of the package.
package com.heytap.market.external.download.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.heytap.market.external.download.api.AidlCheckCtaCallback;
import com.heytap.market.external.download.api.AidlDownloadManager;
import com.heytap.market.external.download.api.AidlDownloadObserver;
import com.heytap.market.external.download.api.AidlDownloadOprationCallback;
import com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback;
import com.heytap.market.external.download.api.AidlDownloadQueryCallback;
import com.heytap.market.external.download.api.AidlInstInstallBatchQueryCallback;
import com.heytap.market.external.download.api.DownloadStatus;
import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadNotifyInterval;
import com.heytap.market.external.download.api.MarketDownloadRequest;
import com.heytap.market.external.download.api.MarketInstInstallInfo;
import com.heytap.market.external.download.api.MarketInstInstallRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MarketDownloadStandIn {
    public static final String AUTHORITY = "com.heytap.market.external.download.provider";
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_BAD_REQUEST = 400;

    private MarketDownloadStandIn() {
    }

    /** The market's provider: answers "getExternalDownloadService" with the service binder. */
    public static final class Provider extends ContentProvider {
        public final Service service = new Service();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"getExternalDownloadService".equals(method)) {
                return null;
            }
            Bundle result = new Bundle();
            result.putBinder("external_binder", service);
            return result;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The market's download service. */
    public static final class Service extends AidlDownloadManager.Stub {
        public final Map<String, MarketDownloadInfo> downloads = new ConcurrentHashMap<>();
        public final Map<String, List<AidlDownloadObserver>> observers = new ConcurrentHashMap<>();
        public volatile MarketDownloadNotifyInterval notifyInterval;

        @Override
        public void setNotifyInterval(MarketDownloadNotifyInterval interval) {
            this.notifyInterval = interval;
        }

        @Override
        public void start(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException {
            String pkgName = request == null ? null : request.getPkgName();
            if (pkgName == null || pkgName.isEmpty()) {
                answer(callback, CODE_BAD_REQUEST, "no package name");
                return;
            }
            MarketDownloadInfo info = downloads.get(pkgName);
            float percent = info == null ? 0f : info.getPercent();
            change(pkgName, DownloadStatus.STARTED, percent, request.getClientTraceId());
            answer(callback, CODE_SUCCESS, "success");
        }

        @Override
        public void pause(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException {
            String pkgName = request == null ? null : request.getPkgName();
            MarketDownloadInfo info = pkgName == null ? null : downloads.get(pkgName);
            if (info == null) {
                answer(callback, CODE_NOT_FOUND, "no download of " + pkgName);
                return;
            }
            change(pkgName, DownloadStatus.PAUSED, info.getPercent(), request.getClientTraceId());
            answer(callback, CODE_SUCCESS, "success");
        }

        @Override
        public void cancel(MarketDownloadRequest request, AidlDownloadOprationCallback callback) throws RemoteException {
            String pkgName = request == null ? null : request.getPkgName();
            if (pkgName == null || downloads.remove(pkgName) == null) {
                answer(callback, CODE_NOT_FOUND, "no download of " + pkgName);
                return;
            }
            notifyObservers(pkgName, info(pkgName, DownloadStatus.UNINITIALIZED, 0f, request.getClientTraceId()));
            answer(callback, CODE_SUCCESS, "success");
        }

        @Override
        public void querySingle(String pkgName, AidlDownloadQueryCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onResponse(CODE_SUCCESS, "success", pkgName == null ? null : downloads.get(pkgName));
            }
        }

        @Override
        public void queryBatch(List<String> pkgNames, AidlDownloadQueryBatchCallback callback) throws RemoteException {
            Map<String, MarketDownloadInfo> result = new HashMap<>();
            if (pkgNames != null) {
                for (String name : pkgNames) {
                    result.put(name, downloads.get(name));
                }
            }
            if (callback != null) {
                callback.onResponse(CODE_SUCCESS, "success", result);
            }
        }

        @Override
        public void addObserver(String pkgName, AidlDownloadObserver observer) {
            if (pkgName == null || observer == null) {
                return;
            }
            List<AidlDownloadObserver> list = observers.get(pkgName);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                observers.put(pkgName, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }

        @Override
        public void removeObserver(String pkgName, AidlDownloadObserver observer) {
            List<AidlDownloadObserver> list = pkgName == null ? null : observers.get(pkgName);
            if (list != null) {
                list.remove(observer);
            }
        }

        @Override
        public boolean supportIncremental() {
            return false;
        }

        @Override
        public void checkCta(AidlCheckCtaCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onResponse(CODE_SUCCESS, "success", 0);
            }
        }

        @Override
        public void queryInstDownload(List<MarketInstInstallRequest> requests, AidlInstInstallBatchQueryCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onResponse(CODE_SUCCESS, "success", new HashMap<String, MarketInstInstallInfo>());
            }
        }

        private void change(String pkgName, DownloadStatus status, float percent, String traceId) {
            MarketDownloadInfo info = info(pkgName, status, percent, traceId);
            downloads.put(pkgName, info);
            notifyObservers(pkgName, info);
        }

        private static MarketDownloadInfo info(String pkgName, DownloadStatus status, float percent, String traceId) {
            MarketDownloadInfo.DownloadInfoBuilder builder = new MarketDownloadInfo.DownloadInfoBuilder();
            builder.pkgName = pkgName;
            builder.downloadStatus = status;
            builder.percent = percent;
            builder.clientTraceId = traceId;
            return new MarketDownloadInfo(builder);
        }

        private void notifyObservers(String pkgName, MarketDownloadInfo info) {
            List<AidlDownloadObserver> list = observers.get(pkgName);
            if (list == null) {
                return;
            }
            for (AidlDownloadObserver observer : new ArrayList<>(list)) {
                try {
                    observer.onChange(pkgName, info);
                } catch (Throwable e) {
                    list.remove(observer);
                }
            }
        }

        private static void answer(AidlDownloadOprationCallback callback, int code, String msg) throws RemoteException {
            if (callback != null) {
                callback.onResponse(code, msg);
            }
        }
    }
}
