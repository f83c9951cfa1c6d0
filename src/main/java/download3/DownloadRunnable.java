/*
 * Runnable carrying a download info and an action code; when run, action 0 dispatches the download
 * change and every other value pushes the info to the web callback, both through
 * PayOapsDownloadManager.
 */
package download3;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager;

public final class DownloadRunnable implements Runnable {

    public final int action;
    public final MarketDownloadInfo info;

    public DownloadRunnable(MarketDownloadInfo info, int action) {
        this.action = action;
        this.info = info;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                PayOapsDownloadManager.dispatchDownloadChange(info);
                break;
            default:
                PayOapsDownloadManager.pushDownloadCallbackToWeb(info);
        }
    }
}
