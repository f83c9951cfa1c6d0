package app.trace3;

import android.app.Application;
import android.content.Context;

import com.oplus.nearx.track.internal.utils.c_2;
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
        TraceManager.traceId = traceId;
        if (started.compareAndSet(false, true)) {
            c_2.b = 20151L;
            com.oplus.nearx.track.b_2.d_2.a_2 trackConfigBuilder = new com.oplus.nearx.track.b_2.d_2.a_2(appId);
            trackConfigBuilder.c = false;
            trackConfigBuilder.d = true;
            com.oplus.nearx.track.b_2.d_2 trackConfig = new com.oplus.nearx.track.b_2.d_2(trackConfigBuilder);
            Application application = (Application) context.getApplicationContext();
            com.oplus.nearx.track.b_2.v.getClass();
            com.oplus.nearx.track.b_2.b_3.c(application, trackConfig);
            com.oplus.nearx.track.b_2.c_2.a_2 eventChannelBuilder = new com.oplus.nearx.track.b_2.c_2.a_2("1333", "");
            com.oplus.nearx.track.b_2.c_2 eventChannel = new com.oplus.nearx.track.b_2.c_2(eventChannelBuilder);
            com.oplus.nearx.track.b_2.c(20151L).j(eventChannel);
            tracer = new AutoTraceNew.Builder(new HashCombiner(6)).addTraceInterceptor(new DeviceInfoInterceptor(context)).uploadExecutor(TaskExecutor.Holder.executor).create();
        }
    }

    public static void upload(Map<String, String> map) {
        if (tracer != null) {
            tracer.upload(map);
        }
    }
}
