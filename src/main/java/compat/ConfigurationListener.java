package compat;

import android.content.res.Configuration;

import androidx.core.util.Consumer;

/**
 * Implementers take a Consumer typed on Configuration in both methods. Neither method returns a
 * value.
 */
public interface ConfigurationListener {
    void addOnConfigurationChangedListener(Consumer<Configuration> downloadManager);

    void onFragmentCreated(Consumer<Configuration> listener);
}
