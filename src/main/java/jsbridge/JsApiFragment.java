package jsbridge;

import androidx.fragment.app.FragmentActivity;

import webview.WebContainerView;

/**
 * The page host a JS API runs against: the web container fragment that holds the calling page.
 */
public interface JsApiFragment {
    FragmentActivity getActivity();

    WebContainerView getWebView();
}
