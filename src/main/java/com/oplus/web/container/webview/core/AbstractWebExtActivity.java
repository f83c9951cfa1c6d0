package com.oplus.web.container.webview.core;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Host activity of a web container page. It reads the page URI, the fragment class, the listener
 * and interceptor codes and the extra bundle from the starting intent (as WebContainerRouter puts
 * them) and shows that fragment full screen. Without a URI there is nothing to show and it
 * finishes.
 */
public class AbstractWebExtActivity extends AppCompatActivity {
    public static final String FRAGMENT_TAG = "@web_container_root_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout decor = new FrameLayout(this);
        decor.setId(View.generateViewId());
        setContentView(decor);
        if (savedInstanceState != null) {
            return;
        }
        Uri uri = getIntent().getParcelableExtra("$web_container_uri");
        if (uri == null) {
            finish();
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends WebContainerFragment> fragmentClass =
                (Class<? extends WebContainerFragment>) getIntent().getSerializableExtra("$web_container_fragment");
        if (fragmentClass == null) {
            fragmentClass = WebContainerFragment.class;
        }
        Bundle arguments = new Bundle();
        Bundle extBundle = getIntent().getBundleExtra("$web_container_ext_bundle");
        if (extBundle != null) {
            arguments.putAll(extBundle);
        }
        arguments.putParcelable("$web_container_fragment_uri", uri);
        arguments.putInt("$web_container_request_code", getIntent().getIntExtra("$web_container_request_code", 0));
        arguments.putInt("$web_container_interceptor_request_code",
                getIntent().getIntExtra("$web_container_interceptor_request_code", 0));
        Fragment fragment;
        try {
            fragment = fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            finish();
            return;
        }
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .add(decor.getId(), fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }
}
