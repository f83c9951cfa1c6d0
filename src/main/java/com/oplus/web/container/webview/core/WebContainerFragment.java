/*
 * Hosts one web page for the web container. onCreate looks up the opener's page listener and JS
 * API interceptors in PageListenerRegistry by the codes in the arguments, builds the
 * WebContainerView and wires its chrome client to a ForwardingListener. onCreateView then puts
 * that view under a state overlay and loads the start URI. ForwardingListener drives the loading
 * LiveData and the error overlay before passing each page event to the opener. onDestroy tears the
 * view down and drops the registry entries once the host activity is finishing.
 */
package com.oplus.web.container.webview.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.web.container.comunication.jsapi.JsApiRegister;

import java.lang.ref.SoftReference;
import java.util.List;

import jsbridge.JsApiFragment;
import ma.PageListener;
import oa.Item;
import pagelistener.PageListenerRegistry;
import secure.web.WebChromeClientProxy;
import ui.viewmodel.StateViewModel;
import webview.WebContainerView;

/**
 * Page container of the web container: holds one WebContainerView with its JS bridge, loads the
 * URL it was started with, shows the state overlay of its StateViewAdapter and forwards the page
 * events to the listener the opener registered.
 */
public class WebContainerFragment extends Fragment implements JsApiFragment {

    /**
     * Made in onCreate and destroyed and set to null only in onDestroy, so it outlives
     * onDestroyView and is moved into each new root.
     */
    private WebContainerView webView;
    private StateViewAdapter stateViewAdapter;
    /**
     * Null when the opener registered no listener or its soft reference was already cleared; every
     * forwarded event checks for that.
     */
    private PageListener openerListener;
    /**
     * May be null when nothing is registered under the interceptor code.
     */
    private List<Item> interceptors;
    /**
     * When false, onCreate skips the restore and onCreateView reloads the start URI on
     * re-creation, so the page history is lost.
     */
    private boolean webViewSaveInstanceState = true;
    /**
     * Set to true and false by ForwardingListener on page start and finish, and observed for this
     * fragment's lifecycle.
     */
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * By default there is no adapter; each use checks for null, so no loading or error overlay is
     * shown.
     */
    public StateViewAdapter onCreateStateViewAdapter() {
        return null;
    }

    /**
     * Called once the web view is made, before any page loads. Subclasses set their user agent
     * and settings here.
     */
    public void onConfigWebView(WebContainerView webView) {
        if (webView == null) {
            return;
        }
        // The flag can arrive through the extra bundle that AbstractWebExtActivity copies into the
        // arguments.
        boolean ignoreCheckHost = getArguments() != null
                && getArguments().getBoolean("$web_container_ignore_check_host", false);
        WebChromeClientProxy chromeClient = new WebChromeClientProxy(webView, ignoreCheckHost);
        // The same listener goes to both the proxy and the view, so events from either path reach
        // ForwardingListener.
        chromeClient.mSystemWebViewCallback = new ForwardingListener();
        webView.setWebChromeClient(chromeClient);
        webView.setPageListener(chromeClient.mSystemWebViewCallback);
        // Uses interceptors, which is why onCreate reads them from the registry before calling
        // this method.
        webView.bindJsApiHost(this, interceptors);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing code reads as 0, so the lookup then uses key 0.
            SoftReference<PageListener> reference =
                    PageListenerRegistry.listeners.get(args.getInt("$web_container_request_code"));
            openerListener = reference != null ? reference.get() : null;
            interceptors = PageListenerRegistry.interceptorLists.get(
                    args.getInt("$web_container_interceptor_request_code"));
        }
        stateViewAdapter = onCreateStateViewAdapter();
        webView = new WebContainerView(requireContext(), this);
        onConfigWebView(webView);
        // Restoring history here also makes onCreateView skip the initial load, so the restored
        // page stays in place.
        if (savedInstanceState != null && webViewSaveInstanceState) {
            webView.getWebView().restoreState(savedInstanceState);
        }
        loadingLiveData.observe(this, new ResponseObserver(0, this));
        FragmentActivity activity = getActivity();
        // Only WebContainerActivity routes its back presses through StateViewModel; other hosts
        // keep their own back handling.
        if (activity instanceof WebContainerActivity) {
            // WebContainerActivity posts its back presses here: the page goes back first.
            new ViewModelProvider(activity).get(StateViewModel.class).resultLiveData.observe(this, pressed -> {
                // The page's history is used up first; only when it cannot go back does the
                // activity's default back run.
                if (!goBack()) {
                    ((WebContainerActivity) activity).superOnBackPressed();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        // After onDestroyView and a new onCreateView, the kept web view is still inside the old
        // root; adding a view that already has a parent throws IllegalStateException.
        ViewParent parent = webView.getWebView().getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView.getWebView());
        }
        // -1 is MATCH_PARENT for both width and height; the overlay is added second so it draws
        // above the page.
        root.addView(webView.getWebView(), -1, -1);
        FrameLayout overlay = new FrameLayout(requireContext());
        root.addView(overlay, -1, -1);
        if (stateViewAdapter != null) {
            stateViewAdapter.attachOverlay(overlay);
        }
        // The URL is loaded on a fresh start, or on re-creation when history saving is off; a
        // restored page is not loaded again.
        if (savedInstanceState == null || !webViewSaveInstanceState) {
            Uri uri = getUri();
            if (uri != null) {
                webView.loadUrl(uri.toString());
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    // Without a URI there is nothing to show, so the host activity finishes.
                    activity.finish();
                }
            }
        }
        return root;
    }

    /**
     * Whether the page's history is kept across a re-creation of the fragment.
     */
    public void setWebViewSaveInstanceState(boolean save) {
        webViewSaveInstanceState = save;
    }

    public boolean checkInnerJsapiExist(String name) {
        return JsApiRegister.getInstance().checkInnerJsapiExist(name);
    }

    @Override
    public WebContainerView getWebView() {
        return webView;
    }

    public Uri getUri() {
        Bundle args = getArguments();
        return args != null ? (Uri) args.getParcelable("$web_container_fragment_uri") : null;
    }

    public boolean goBack() {
        // Returns false with no history or after onDestroy, so the caller falls back to the
        // activity's back handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBackPage();
            return true;
        }
        return false;
    }

    /** Follows the page's loading state, set by page start and finish. */
    public static void onLoadingChanged(WebContainerFragment fragment, Boolean loading) {
        StateViewAdapter adapter = fragment.stateViewAdapter;
        // A null loading value changes nothing, and neither state is shown without an adapter.
        if (adapter == null || loading == null) {
            return;
        }
        if (loading) {
            adapter.showLoading();
        } else {
            adapter.hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        if (stateViewAdapter != null) {
            stateViewAdapter.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved when the flag is on, matching the restore in onCreate.
        if (webView != null && webViewSaveInstanceState) {
            webView.getWebView().saveState(outState);
        }
        if (stateViewAdapter != null) {
            stateViewAdapter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stateViewAdapter != null) {
            stateViewAdapter.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detached from its parent before cleanup and destroy, so no view tree keeps holding a
            // destroyed web view.
            ViewParent parent = webView.getWebView().getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView.getWebView());
            }
            webView.cleanup();
            webView.destroy();
            webView = null;
        }
        Activity activity = getActivity();
        Bundle args = getArguments();
        // Registry entries are removed only when the activity is finishing; a fragment re-created
        // after a configuration change can still find its listener by the same code.
        if (activity != null && activity.isFinishing() && args != null) {
            PageListenerRegistry.listeners.remove(args.getInt("$web_container_request_code"));
            PageListenerRegistry.interceptorLists.remove(args.getInt("$web_container_interceptor_request_code"));
        }
        stateViewAdapter = null;
    }

    /**
     * Drives the loading state and the error overlay, then passes each event on to the opener.
     */
    private final class ForwardingListener implements PageListener {
        @Override
        public void onPageStarted(WebContainerView view, String url, Bitmap favicon) {
            // Starts the loading state; onPageFinished ends it.
            loadingLiveData.setValue(true);
            if (openerListener != null) {
                openerListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebContainerView view, String url) {
            loadingLiveData.setValue(false);
            if (openerListener != null) {
                openerListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageCommitVisible(WebContainerView view, String url) {
            if (openerListener != null) {
                openerListener.onPageCommitVisible(view, url);
            }
        }

        @Override
        public void onReceivedError(WebContainerView view, int errorCode, String description,
                String failingUrl, boolean isForMainFrame) {
            // Passes isForMainFrame to the adapter, which decides how to show the failure.
            if (stateViewAdapter != null) {
                stateViewAdapter.showError(description, errorCode, isForMainFrame);
            }
            if (openerListener != null) {
                openerListener.onReceivedError(view, errorCode, description, failingUrl, isForMainFrame);
            }
        }

        @Override
        public void onReceivedSslError(WebContainerView view, String url) {
            if (stateViewAdapter != null) {
                // An SSL error has no error code of its own, so the adapter gets -1, the URL as
                // its text, and main frame true.
                stateViewAdapter.showError(url, -1, true);
            }
            if (openerListener != null) {
                openerListener.onReceivedSslError(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebContainerView view, String url) {
            // Without an opener listener this returns false, so nothing here takes over the
            // navigation.
            return openerListener != null && openerListener.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedIcon(WebContainerView view, Bitmap icon) {
            if (openerListener != null) {
                openerListener.onReceivedIcon(view, icon);
            }
        }

        @Override
        public void onReceivedTitle(WebContainerView view, String title) {
            if (openerListener != null) {
                openerListener.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebContainerView view, int newProgress) {
            if (openerListener != null) {
                openerListener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public WebContainerView getNewWindowView() {
            // Null when there is no opener listener; otherwise the opener supplies the view for
            // the new window.
            return openerListener != null ? openerListener.getNewWindowView() : null;
        }

        @Override
        public void onWindowClosed(WebContainerView view) {
            if (openerListener != null) {
                openerListener.onWindowClosed(view);
            }
        }
    }
}
