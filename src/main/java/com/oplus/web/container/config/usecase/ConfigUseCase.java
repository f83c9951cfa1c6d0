package com.oplus.web.container.config.usecase;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client the web container's config fetches go through.
 */
public final class ConfigUseCase {
    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private ConfigUseCase() {
    }
}
