/*
 * Each task makes one download-service call on whatever thread runs it. run switches on action and
 * casts argument and extra to the types that action expects. Every service branch first asks the
 * client for the AIDL manager and answers immediately when it is null. A call that throws is
 * answered through the same reply object, with CODE_SERVICE_UNAVAILABLE, so the caller still gets
 * exactly one result. Any action outside 9 to 13 takes the listener branch.
 */
package app.download;

import com.heytap.market.external.download.api.AidlDownloadManager;
import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import java.util.List;
import java.util.Map;

import callback.InfoCallback;
import download.callbacks.DownloadBatchQueryCallback;
import download.callbacks.DownloadOperationCallback;
import download.callbacks.DownloadQueryCallback;
import market.DownloadInfoMaps;
import result.CallResult;

/**
 * One call of DownloadClient to the app store's download service, chosen by action: 9 start,
 * 10 query one package, 11 query several, 12 pause, 13 cancel, 14 hand an observed change to the
 * client's listener. When the service can't be reached, the caller is answered at once.
 */
public final class ClientTask implements Runnable {
    /** Result code of an operation that could not reach the store's download service. */
    public static final int CODE_SERVICE_UNAVAILABLE = -100;

    /**
     * The meaning of argument and extra depends on action. For 9, 12 and 13 they are the request
     * and an optional callback. For 10 they are a package name and a callback, for 11 a package
     * list and a callback, and otherwise a package name and its new info.
     */
    public final DownloadClient client;
    public final Object argument;
    public final Object extra;
    public final int action;

    public ClientTask(DownloadClient client, Object argument, Object extra, int action) {
        this.client = client;
        this.argument = argument;
        this.extra = extra;
        this.action = action;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // An unknown action is not rejected here; it falls through to the default listener branch.
        switch (action) {
            case 9:
            case 12:
            case 13:
                operate((MarketDownloadRequest) argument, (InfoCallback<CallResult<Void>>) extra);
                return;
            case 10: {
                String pkgName = (String) argument;
                InfoCallback<MarketDownloadInfo> callback = (InfoCallback<MarketDownloadInfo>) extra;
                AidlDownloadManager manager = client.getDownloadManager(client.context);
                // Unlike operate, the query branches do not null-check the callback, so a null
                // callback here fails with a NullPointerException.
                if (manager == null) {
                    callback.onResult(null);
                    return;
                }
                DownloadQueryCallback reply = new DownloadQueryCallback(pkgName, callback);
                try {
                    manager.querySingle(pkgName, reply);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // String.valueOf turns a missing exception message into the text "null", so
                    // the reply always receives a non-null message.
                    reply.onResponse(CODE_SERVICE_UNAVAILABLE, String.valueOf(e.getMessage()), null);
                }
                return;
            }
            case 11: {
                List<String> pkgNames = (List<String>) argument;
                InfoCallback<Map<String, MarketDownloadInfo>> callback = (InfoCallback<Map<String, MarketDownloadInfo>>) extra;
                AidlDownloadManager manager = client.getDownloadManager(client.context);
                if (manager == null) {
                    // With no service, the batch query answers with a map built from the requested
                    // names rather than with null.
                    callback.onResult(DownloadInfoMaps.fromPackageNames(pkgNames));
                    return;
                }
                DownloadBatchQueryCallback reply = new DownloadBatchQueryCallback(pkgNames, callback);
                try {
                    manager.queryBatch(pkgNames, reply);
                } catch (Throwable e) {
                    e.printStackTrace();
                    reply.onResponse(CODE_SERVICE_UNAVAILABLE, String.valueOf(e.getMessage()), null);
                }
                return;
            }
            default: {
                if (client.listener != null) {
                    // With no listener set, the change is dropped silently.
                    client.listener.onChange((String) argument, (MarketDownloadInfo) extra);
                }
            }
        }
    }

    private void operate(MarketDownloadRequest request, InfoCallback<CallResult<Void>> callback) {
        // Defaults are applied before the service lookup, so the request is changed even when the
        // call cannot be made.
        client.applyClientDefaults(request);
        AidlDownloadManager manager = client.getDownloadManager(client.context);
        if (manager == null) {
            if (callback != null) {
                callback.onResult(new CallResult<Void>(CODE_SERVICE_UNAVAILABLE, "market download service not available"));
            }
            return;
        }
        // Any action other than 9 or 12 is named "cancel"; for example, 13 gives "cancel".
        String name = action == 9 ? "start" : action == 12 ? "pause" : "cancel";
        // Answers the caller once: from the store's reply, a lost connection, or a failed call.
        DownloadOperationCallback reply = new DownloadOperationCallback(name, callback);
        try {
            switch (action) {
                case 9:
                    manager.start(request, reply);
                    break;
                case 12:
                    manager.pause(request, reply);
                    break;
                // This matches the naming above: every action other than 9 and 12 is sent as a
                // cancel.
                default:
                    manager.cancel(request, reply);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reply.onResponse(CODE_SERVICE_UNAVAILABLE, String.valueOf(e.getMessage()));
        }
    }
}
