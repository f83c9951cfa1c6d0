/*
 * ContentProvider that starts the framework in its host process and exposes it to callers.
 * onCreate runs one-time setup guarded by Epona.sInitialized: it attaches the context and
 * application to the singleton, registers activity lifecycle callbacks, adds the local provider as
 * the oplus_epona handler and starts watching a system log setting. call returns a RemoteTransfer
 * binder only to callers holding a specific permission. dump prints the registry contents when its
 * first argument is oplus_epona. The standard data operations are stubs.
 */
package com.oplus.epona.internal;

import app.log.DebugLog;
import app.runtime.ActivityStackTracker;
import app.runtime.EponaRegistry;
import app.track.util.TrackUtils;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.oplus.epona.ComponentProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.provider.ProviderInfo;
import com.oplus.epona.provider.ProviderMethodInfo;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import remote.RemoteTransfer;
import localtransfer.LocalProvider;

public class EponaProvider extends ContentProvider {

    /**
     * getAndSet makes the setup block run at most once per process, even if several provider
     * instances are created, and every later call just returns true.
     */
    @Override
    public final boolean onCreate() {

        Context context = getContext();
        AtomicBoolean atomicBoolean = Epona.sInitialized;
        if (!atomicBoolean.getAndSet(true)) {
            Epona epona = Epona.getInstance();
            epona.context = context;
            // An Application context is used as is, and any other context is swapped for its
            // application context.
            if (context instanceof Application) {
                epona.application = (Application) context;
            } else {
                epona.application =
                        (Application) context.getApplicationContext();
            }
            Application application = epona.application;
            ActivityStackTracker lifecycleObserver =
                    epona.lifecycleObserver;
            // If no Application is available, lifecycle callbacks are not registered.
            if (application != null) {
                application.
                        registerActivityLifecycleCallbacks(lifecycleObserver.lifecycleCallbacks);
            } else {
                lifecycleObserver.getClass();
            }

            LocalProvider localProvider = LocalProvider.getInstance();
            ConcurrentHashMap concurrentHashMap =
                    Epona.getInstance().handlers;
            // An existing oplus_epona entry is kept, so a handler put there earlier is not
            // replaced.
            if (localProvider != null
                    && !concurrentHashMap.containsKey("oplus_epona")) {
                concurrentHashMap.put("oplus_epona", localProvider);
            }
            // Double-checked creation of the shared DebugLog instance under its class lock.
            if (DebugLog.instance == null) {
                synchronized (DebugLog.class) {
                    if (DebugLog.instance == null) {
                        DebugLog.instance = new DebugLog();
                    }
                }
            }
            AtomicBoolean atomicBoolean2 = DebugLog.registered;
            // The flag is set before the context is checked, so the observer is registered at most
            // once and is not retried later when a resolver becomes available.
            if (!atomicBoolean2.getAndSet(true)) {
                if (context != null && context.getContentResolver() != null) {
                    Uri uriFor = Settings.System.getUriFor("log_switch_type");
                    ContentResolver contentResolver = context.getContentResolver();
                    DebugLog.DebugFlagObserver observer = new DebugLog.DebugFlagObserver(null);
                    // The false argument limits notifications to the exact log_switch_type setting
                    // URI and excludes its descendants.
                    contentResolver.registerContentObserver(uriFor, false, observer);
                }
            }
        }
        return true;
    }

    /**
     * The result depends only on the caller's permission and on methodName, and a Bundle is always
     * returned, possibly empty.
     */
    @Override
    public final Bundle call(String methodName, String arg, Bundle extras) {
        Bundle response = new Bundle();
        TrackUtils settings = Epona.getInstance().settings;
        Context context = getContext();
        settings.getClass();
        // checkCallingPermission returns 0 (PERMISSION_GRANTED) only for an IPC caller that holds
        // the permission. Any other caller gets no binder.
        if (context != null && context.checkCallingPermission("com.oplus.permission.safe.SECURITY") == 0) {
            // Double-checked creation of the shared RemoteTransfer binder under its class lock.
            if (RemoteTransfer.instance == null) {
                synchronized (RemoteTransfer.class) {
                    if (RemoteTransfer.instance == null) {
                        RemoteTransfer.instance = new RemoteTransfer();
                    }
                }
            }
            response.putBinder("KEY_REMOTE_TRANSFER", RemoteTransfer.instance);
        }

        // launchComponent always gets KEY_LAUNCH_SUCCESS set to true, with the binder added only
        // when the permission check passed.
        if ("launchComponent".equals(methodName)) {
            response.putBoolean("KEY_LAUNCH_SUCCESS", true);
        }
        return response;

    }

    /**
     * Data access is not supported: reads return null, insert returns no URI, and delete and
     * update report zero rows.
     */
    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Only the first argument is checked, and any other request, including null or empty args,
        // falls through to the default ContentProvider dump.
        if (args != null && args.length > 0 && "oplus_epona".equals(args[0])) {
            EponaRegistry repository = Epona.getInstance().providerRegistry;
            repository.getClass();
            writer.println("---------start dump epona register info---------");
            ConcurrentHashMap<String, ComponentProvider> componentProviderConcurrentHashMap = repository.handlers;

            // Dynamic providers are printed one name per line. Entries with a null name print
            // nothing but still place the registry in the non-empty branch.
            if (componentProviderConcurrentHashMap.isEmpty()) {
                writer.println("Dynamic register provider is empty\n");
            } else {
                writer.println("dynamic:");
                for (Map.Entry<String, ComponentProvider> next : componentProviderConcurrentHashMap.entrySet()) {
                    ComponentProvider object = next.getValue();
                    String name = object.getName();
                    if (name != null) {
                        writer.println(name);
                    }
                }

                writer.println("");
            }

            // Static providers print their name with a colon, then each method name indented with
            // an arrow, then a blank line.
            ConcurrentHashMap<String, ProviderInfo> providerConcurrentHashMap = repository.providers;

            if (providerConcurrentHashMap.isEmpty()) {
                writer.println("Auto register provider is empty\n");
            } else {
                writer.println("static:");
                for (Map.Entry<String, ProviderInfo> next : providerConcurrentHashMap.entrySet()) {
                    ProviderInfo info = next.getValue();
                    String name = info.getName();
                    if (name != null) {
                        writer.println(name + " : ");
                    }
                    Map<String, ProviderMethodInfo> infoHashMap = null;
                    try {
                        // The method table is private to ProviderInfo, so read it reflectively
                        Field field = info.getClass().getDeclaredField("mMethods");
                        field.setAccessible(true);
                        Object value = field.get(info);
                        infoHashMap = (Map<String, ProviderMethodInfo>) value;
                    } catch (Exception e) {
                        // Any reflection failure is logged, and that provider's method list is
                        // then skipped, leaving only its name and the blank line.
                        DebugLog.error("Epona->ProviderRepo", e.toString());
                    }

                    if (infoHashMap != null) {
                        for (Map.Entry<String, ProviderMethodInfo> next1 : infoHashMap.entrySet()) {
                            if (next1 != null) {
                                ProviderMethodInfo methodInfo = next1.getValue();
                                writer.println("    -> " + methodInfo.getMethodName());
                            }
                        }
                    }

                    writer.println("");
                }
            }

            writer.println("-------------------- end -----------------------");

        } else {
            super.dump(fd, writer, args);
        }
    }


}
