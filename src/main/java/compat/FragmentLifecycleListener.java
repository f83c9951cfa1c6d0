package compat;

import androidx.core.util.Consumer;

/**
 * Attach and detach both take the same Consumer type as their argument.
 */
public interface FragmentLifecycleListener {
    void onFragmentAttached(Consumer listener);

    void onFragmentDetached(Consumer listener);
}
