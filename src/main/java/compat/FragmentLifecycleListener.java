package compat;

import androidx.fragment.app.r_2;

/**
 * Attach and detach both take the same r_2 type as their argument.
 */
public interface FragmentLifecycleListener {
    void onFragmentAttached(r_2 listener);

    void onFragmentDetached(r_2 listener);
}
