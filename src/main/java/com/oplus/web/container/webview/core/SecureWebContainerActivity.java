/*
 * Hosts one secure web-container fragment, built from Intent extras on first creation and found
 * again by tag after recreation. onCreate reads the fragment class, target URI, request code and
 * an optional extra Bundle, and merges them into the fragment's arguments. It finishes the
 * activity when the URI is missing or the fragment cannot be instantiated. Back presses go to the
 * fragment first, so web history is unwound before the activity closes, and the status bar mode is
 * reapplied on resume and on configuration change to follow night mode.
 */
package com.oplus.web.container.webview.core;

import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.log2.Logger2;
import resources.LayoutIds;
import resources.ViewIds;
import tasks.FunctionRunnable;
import app.trace3.TraceManager;
import app.web.util.WebContainerUtils;
import payutil.StatusBarUtils;

public class SecureWebContainerActivity extends AppCompatActivity {

    public SecureWebContainerFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window and system UI flags are set before super.onCreate and setContentView, so the
        // content is laid out full screen behind a transparent status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_web_container_layout);
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Posting defers the runnable to the decor view's message queue, so it runs after this
            // onCreate has returned.
            decorView.post(new FunctionRunnable(5, this));
        } else {
            Logger2.warn("AndroidBug5497Workaround", "DecorView is null, cannot initialize Workaround");
        }
        TraceManager.upload(WebContainerUtils.buildActivityCreateEvent());
        // Only a fresh start builds the fragment; after recreation the fragment manager restores
        // it with its saved arguments.
        if (savedInstanceState == null) {
            Class<? extends SecureWebContainerFragment> fragmentClass =
                    (Class<? extends SecureWebContainerFragment>)
                            getIntent().getSerializableExtra("$web_container_fragment");
            // Without the extra, the base secure fragment is used; any subclass passed here needs
            // a public no-argument constructor for newInstance.
            if (fragmentClass == null) {
                fragmentClass = SecureWebContainerFragment.class;
            }

            Uri uri = getIntent().getParcelableExtra("$web_container_uri");
            if (uri == null) {
                Logger2.debugWithException("SecureWebContainerActivity", null, "URI is null, finishing activity");
                finish();
                return;
            }

            int requestCode = getIntent().getIntExtra("$web_container_request_code", 0);
            Bundle extBundle = getIntent().getBundleExtra("$web_container_ext_bundle");

            // Keys from the extra bundle are copied last, so an entry sharing the URI or request
            // code key replaces it.
            Bundle bundle = new Bundle();
            bundle.putParcelable("$web_container_fragment_uri", uri);
            bundle.putInt("$web_container_request_code", requestCode);
            if (extBundle != null) {
                bundle.putAll(extBundle);
            }

            try {
                fragment = fragmentClass.newInstance();
                fragment.setArguments(bundle);

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(ViewIds.web_container_activity_decor, fragment, "@secure_web_container_root_tag")
                        .commitAllowingStateLoss();

                Logger2.debugFormatted("SecureWebContainerActivity", "Fragment created: %s",
                        fragmentClass.getSimpleName());

            } catch (Exception e) {
                Logger2.debugWithException("SecureWebContainerActivity", e, "Failed to create fragment");
                finish();
            }
        } else {
            // Re-links the field to the restored fragment; if nothing carries the tag the field
            // stays null and back presses use the default handling.
            fragment = (SecureWebContainerFragment) getSupportFragmentManager()
                    .findFragmentByTag("@secure_web_container_root_tag");
        }

    }

    @Override
    public final void onBackPressed() {
        TraceManager.upload(WebContainerUtils.buildActivityBackPressedEvent());
        if (fragment != null && fragment.goBack()) {
            Logger2.debugWithException("SecureWebContainerActivity", null, "WebView handled back press");
            return;
        }
        Logger2.debugWithException("SecureWebContainerActivity", null, "slide back");
        super.onBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean isNightMode = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        StatusBarUtils.setStatusBarModel(this, !isNightMode);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TraceManager.upload(WebContainerUtils.buildActivityDestroyEvent());
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isNightMode = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        StatusBarUtils.setStatusBarModel(this, !isNightMode);
    }
}
