/*
 * Status callback that forwards every download status change, with its package name and
 * first-operation flag, unchanged to PayOapsDownloadManager.onDownloadChanged.
 */
package download3;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager;

import callback.StatusCallback;

public final class DownloadListener implements StatusCallback {

    @Override
    public void onStatusChanged(String packageName, MarketDownloadInfo newInfo, boolean firstOperate) {
        PayOapsDownloadManager.onDownloadChanged(packageName, newInfo, firstOperate);
    }
}
