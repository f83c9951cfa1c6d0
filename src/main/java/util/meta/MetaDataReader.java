/*
 * Looks up a string meta-data entry in the manifest of an installed package chosen by package
 * name.
 */
package util.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import logging.Logger2;

/**
 * Reads metadata values from a given application manifest.
 */
public final class MetaDataReader {

    public MetaDataReader() {}

    public static String readMetaData(final Context context, final String packageName, final String key) {
        final ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            Logger2.logError("Unable to fetch metadata from teh manifest " + e.getMessage());
            // A missing package is logged and rethrown as an unchecked exception, so callers get
            // an exception rather than an empty string.
            throw new RuntimeException("Unable to fetch metadata from teh manifest", e);
        }

        final Bundle metaData = info.metaData;
        // Empty string when the package has no meta-data or lacks the key; a present non-string
        // value gives null from getString.
        return (metaData != null && metaData.containsKey(key)) ? metaData.getString(key) : "";
    }
}
