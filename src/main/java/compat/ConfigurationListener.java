package compat;

import android.content.res.Configuration;

import androidx.fragment.app.r_2;

import pool.DownloadManager;

/**
 * Implementers take a DownloadManager typed on Configuration, or an r_2. Neither method returns a
 * value.
 */
public interface ConfigurationListener {
    void addOnConfigurationChangedListener(DownloadManager<Configuration> downloadManager);

    void onFragmentCreated(r_2 listener);
}
