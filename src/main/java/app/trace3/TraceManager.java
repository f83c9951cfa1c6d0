/*
 * One-time setup of the tracking SDK and an AutoTraceNew tracer, followed by guarded uploads. init
 * records the trace id on every call but configures the SDK only once. It sets up tracking for
 * appId, registers an event channel on tracker 20151, and builds a tracer with
 * DeviceInfoInterceptor and the shared task executor. upload forwards only after that tracer
 * exists.
 */
package app.trace3;

import android.app.Application;
import android.content.Context;

import com.oplus.nearx.track.NearXTracker;
import com.oplus.nearx.track.internal.utils.TrackEventUtils;
import com.platform.usercenter.trace.rumtime.AutoTraceNew;

import executor.TaskExecutor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import util.HashCombiner;

public final class TraceManager {
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static volatile AutoTraceNew tracer = null;
    public static volatile String traceId = null;

    public static void init(Context context, String appId, String traceId) {
        // Set before the once-only guard, so repeated init calls still replace the id that
        // DeviceInfoInterceptor reports.
        TraceManager.traceId = traceId;
        // compareAndSet lets exactly one caller run setup, even when calls are concurrent.
        if (started.compareAndSet(false, true)) {
            TrackEventUtils.lastTime = 20151L;
            NearXTracker.TrackConfig.TrackConfigBuilder trackConfigBuilder = new NearXTracker.TrackConfig.TrackConfigBuilder(appId);
            trackConfigBuilder.setDebugMode(false);
            trackConfigBuilder.setEnableRemoteConfig(true);
            NearXTracker.TrackConfig trackConfig = new NearXTracker.TrackConfig(trackConfigBuilder);
            // The cast requires the application context to be an Application.
            Application application = (Application) context.getApplicationContext();
            NearXTracker.TrackInitializer.init(application, trackConfig);
            NearXTracker.EventChannel.EventChannelBuilder eventChannelBuilder = new NearXTracker.EventChannel.EventChannelBuilder("1333", "");
            NearXTracker.EventChannel eventChannel = new NearXTracker.EventChannel(eventChannelBuilder);
            NearXTracker.getTracker(20151L).registerChannel(eventChannel);
            tracer = new AutoTraceNew.Builder(context).addTraceInterceptor(new DeviceInfoInterceptor(context)).uploadExecutor(TaskExecutor.Holder.executor).create();
        }
    }

    public static void upload(Map<String, String> map) {
        // Events sent before init finishes assigning tracer are silently dropped.
        if (tracer != null) {
            tracer.upload(map);
        }
    }
}
