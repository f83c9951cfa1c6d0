/*
 * Exposes methods to page JavaScript and sends results back into the page. Broadcast calls and
 * invoke run their work on the UI thread, invokeBatch hands JSON parsing to a background task, and
 * sendCallback evaluates a callback script in the attached view. sessionId decides whether a
 * callback is still delivered, and getNavBarType reads system secure settings directly.
 */
package app.webview;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.nearme.themespace.decor.provider.JsApiTask;
import com.oplus.web.container.comunication.jsapi.JsApiManager;
import com.oplus.web.container.webview.core.WebContainerFragment;

import app.common.ContextProvider;
import app.common.TaskExecutor;
import webview.WebContainerView;
import app.log2.Logger2;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class WebJsBridge {
    public int navBarTypeCache = -1;
    public final JsApiManager jsApi;
    public final HashMap jsApiRegistry;
    public long sessionId = 0;
    public final WebContainerFragment fragment;
    public WebContainerView webViewBridge;
    public static final CopyOnWriteArrayList pendingTasks = new CopyOnWriteArrayList();

    public WebJsBridge(WebContainerFragment webContainerFragment) {
        this.fragment = webContainerFragment;
        this.jsApi = new JsApiManager(webContainerFragment);
        this.jsApiRegistry = new HashMap();
    }

    public final void sendCallback(long j10, String str, JSONObject jSONObject) {
        // Callbacks tagged with a session id other than the current one are dropped, as are
        // callbacks made while no view is attached.
        if (j10 != this.sessionId) {
            return;
        }
        WebContainerView view = this.webViewBridge;
        if (view != null) {
            // The name is JSON-quoted so that a quote inside it cannot end the string early; the
            // object is inserted as its JSON text.
            view.evaluateJs("window.HeytapJsApi.callback(" + JSONObject.quote(str) + ", " + jSONObject + ");");
        }
    }

    @JavascriptInterface
    public void broadcast(String str, String str2) {
        // The last argument picks the BroadcastTask action: 0 here, 1 for registering and 2 for
        // removing a receiver.
        TaskExecutor.runOnUiThread(new BroadcastTask(this, str, str2, 0));
    }

    @JavascriptInterface
    public int getNavBarType() {
        Context context = ContextProvider.getContext();
        // Result is 0 when the mode is outside the accepted set, 2 when the chosen hide setting
        // reads other than 1, and otherwise 1.
        int navBarType = 1;
        int navMode;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // The navigation mode is read from a different settings key from API 31 on
            if (Build.VERSION.SDK_INT >= 31) {
                navMode = Settings.Secure.getInt(contentResolver, "navigation_mode", 0);
            } else {
                navMode = Settings.Secure.getInt(contentResolver, "hide_navigationbar_enable", 0);
            }
        } catch (Throwable e) {
            Logger2.error("NavBarUtils", "getNavMode error!", e);
            // A settings failure counts as mode 0, which gives result 0.
            navMode = 0;
        }
        boolean isAtLeastApi31 = Build.VERSION.SDK_INT >= 31;
        // From API 31 only mode 2 passes this check; below API 31, modes 2 and 3 both pass.
        if (isAtLeastApi31 ? navMode != 2 : navMode != 2 && navMode != 3) {
            navBarType = 0;
        } else {
            try {
                // Below API 31 with mode 2 the first key is read; every other passing case reads
                // the second, so API 30 with mode 3 and a stored 0 returns 2.
                String key = navMode == 2 && !isAtLeastApi31 ? "hide_gesture_bar_enable"
                        : "gesture_side_hide_bar_prevention_enable";
                // The default of 1 means a missing setting keeps the result at 1.
                if (Settings.Secure.getInt(context.getContentResolver(), key, 1) != 1) {
                    navBarType = 2;
                }
            } catch (Throwable e) {
                Logger2.error("NavBarUtils", "isGuideBarHidden error!", e);
            }
        }
        return navBarType;
    }

    @JavascriptInterface
    public boolean invoke(String taskName, String jsonParams, String methodName) {
        JsApiTask task = new JsApiTask(this, taskName, jsonParams, methodName);
        // On the main thread the task runs at once; otherwise it is posted, and true is returned
        // before it has run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            TaskExecutor.runOnUiThread(task);
        }
        return true;
    }

    @JavascriptInterface
    public void invokeBatch(String jsonArrayStr) {
        if (jsonArrayStr == null) {
            return;
        }
        JsonArrayParser parser = new JsonArrayParser(jsonArrayStr);
        // Parsing runs off the calling thread; BatchInvokeTask gets the parser together with this
        // bridge.
        TaskExecutor.runAsync(new BatchInvokeTask(parser, this));
    }

    @JavascriptInterface
    public void registerBroadcastReceiver(String str, String str2) {
        TaskExecutor.runOnUiThread(new BroadcastTask(this, str, str2, 1));
    }

    @JavascriptInterface
    public void removeBroadcastReceiver(String str) {
        // Removing needs no second argument, so null is passed along with action 2.
        TaskExecutor.runOnUiThread(new BroadcastTask(this, str, null, 2));
    }
}
