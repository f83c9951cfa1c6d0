package client;

import com.heytap.market.external.download.api.DownloadStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * A download this app asked the app store for, as kept for its statistics: the package, the
 * furthest status reached and the parameters reported with it.
 */
public final class TaskEntry {
    private String pkgName;
    private DownloadStatus status;
    private Map<String, String> params;

    public TaskEntry(String pkgName, DownloadStatus status) {
        this.pkgName = pkgName;
        this.status = status;
        this.params = new HashMap<>();
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final DownloadStatus getStatus() {
        return status;
    }

    public final void setStatus(DownloadStatus status) {
        this.status = status;
    }

    /** Never null, also for an entry read back from a table row that had no parameters. */
    public final Map<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    @Override
    public String toString() {
        return "TaskEntry{pkgName='" + pkgName + "', status=" + status + ", params=" + params + '}';
    }
}
