/*
 * Builds a signed POST asking a regional server for the domain whitelist config, and enqueues it.
 * The static block runs container setup and JS API executor registration once, when the class
 * loads. Callers set countryCode, and optionally extraParam, before calling fetchDomainWhitelist.
 * That method rejects a missing code, starts tracing, picks a host, signs a ConfigRequest and
 * sends it on the OkHttpClient held in ConfigUseCase. The result arrives later on the enqueue
 * callback, so the method returns before any response exists.
 */
package com.oplus.web.container.webview.core;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.oplus.nearx.track.internal.remoteconfig.DbOpenHelperBase;
import com.oplus.web.container.config.model.ConfigRequest;
import com.oplus.web.container.config.usecase.ConfigUseCase;
import com.oplus.webcontainer.net.req.BaseRequest;
import com.aldetro.interactive.account.repo.WebInsetsHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

import app.trace.ConfigCache;
import fb.ContextProvider;
import platform.PlatformApiProvider2;
import ha.WebContainerSetup;
import app.log2.Logger2;
import region.Region;
import lb.DebugHostProvider;
import ma.PageListener;
import nb.SignUtil;
import oa.Item;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;
import app.trace3.TraceManager;

public final class WebConfigFetcher {

    @NonNull
    public final Bundle extras = new Bundle();

    @NonNull
    public final ArrayList<Item> interceptors = new ArrayList<>();

    @NonNull
    public final ConfigCache configCache = new ConfigCache();

    /**
     * Always true, so every fetchDomainWhitelist call initialises TraceManager before building the
     * request.
     */
    public final boolean reportEnabled = true;

    @Nullable
    public Uri targetUri;

    @Nullable
    public String countryCode;

    /**
     * Starts as an empty string and is handed to TraceManager.init together with countryCode.
     */
    @Nullable
    public String extraParam = "";

    @Nullable
    public PageListener containerType;

    @Nullable
    public Class<? extends FragmentActivity> activityClass;

    @Nullable
    public Class<? extends WebContainerFragment> fragmentClass;

    static {
        // Any Throwable is caught and logged, so a setup failure does not make class
        // initialisation itself fail.
        try {
            WebContainerSetup.init();
            PlatformApiProvider2.registerJsApiExecutors();
        } catch (Throwable th) {
            Logger2.error(WebInsetsHelper.formatError("throwable:", th), null);
        }
    }

    public final void addInterceptor(@Nullable Item item) {
        // Null items are skipped, so the list only ever holds non-null entries.
        if (item != null) {
            this.interceptors.add(item);
        }
    }

    public final void fetchDomainWhitelist() {
        String str = this.countryCode;
        // Null is mapped to the empty string, so a null code and an empty code both reach the same
        // exception.
        if (str == null) {
            str = "";
        }
        if (str.isEmpty()) {
            throw new RuntimeException("countryCode must not be null!");
        }
        if (this.reportEnabled) {
            TraceManager.init(ContextProvider.getContext(), this.countryCode, this.extraParam);
        }
        String str3 = this.countryCode;
        OkHttpClient defaultClient = ConfigUseCase.okHttpClient;
        String b = null;
        // A debug build may supply its own host through this optional class
        try {
            b = ((DebugHostProvider) Class.forName("com.oplus.web.container.debug.env.DebugHost").getDeclaredConstructor(new Class[0]).newInstance(new Object[0])).getHost();
        } catch (Throwable th) {
            Logger2.warn("ConfigUseCase", "throwable:" + th.getLocalizedMessage());
        }
        // The region table is used only when no debug host was found or it is empty. For example,
        // "in" matches Region.IN ignoring case, "de" becomes "DE" and uses the FR host, and "BR"
        // falls through to the SG host.
        if (TextUtils.isEmpty(b)) {
            Region region = Region.CN;
            if (region.value.equalsIgnoreCase(str3)) {
                b = ContextProvider.buildHostUrl(region.host);
            } else {
                Region region2 = Region.IN;
                if (region2.value.equalsIgnoreCase(str3)) {
                    b = ContextProvider.buildHostUrl(region2.host);
                } else if (new HashSet<>(Arrays.asList(new String[]{"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB"})).contains(str3 != null ? str3.toUpperCase() : null)) {
                    b = ContextProvider.buildHostUrl(Region.FR.host);
                } else if (!TextUtils.isEmpty(str3)) {
                    b = ContextProvider.buildHostUrl(Region.SG.host);
                } else {
                    b = null;
                }
            }
        }
        // The whitelist endpoint path is appended to whichever host was chosen above.
        String str4 = WebInsetsHelper.join(b, "/api/marketing/v2/domain-whitelist-config");
        Logger2.debugWithException("ConfigUseCase", null, "hostConfigInfoUrl:" + str4);
        BaseRequest configRequest = new ConfigRequest(str3);
        // The string that gets signed is the request's query string with the key parameter
        // appended after it.
        String signContent = SignUtil.toQueryString(configRequest) + "&key=YOUR_SIGN_KEY";
        // Sign is the lowercase hex MD5 of the request parameters plus the key
        String sign;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signContent.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(signContent.length() * 2);
            for (byte value : digest) {
                // Masking with 0xff maps a signed byte to 0..255. Values below 16 get a leading
                // zero, so every byte yields exactly two hex digits: -1 becomes "ff" and 10
                // becomes "0a".
                int i = value & 0xff;
                if (i < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toString(i, 16));
            }
            sign = sb.toString();
        } catch (Exception e) {
            Logger2.error(e.getMessage(), null);
            sign = "";
        }
        // The sign has to be set before serialising, because the JSON body below is built from
        // this object.
        configRequest.sign = sign;
        String json = new Gson().toJson(configRequest);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(str4);
        requestBuilder.method("POST", body);
        Request request = requestBuilder.build();
        OkHttpClient okHttpClient = ConfigUseCase.okHttpClient;
        Call call = okHttpClient.newCall(request);
        // The call runs asynchronously, and the DbOpenHelperBase instance receives the response or
        // the failure.
        call.enqueue(new DbOpenHelperBase(0));
    }
}
