package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;
import registry.ServiceRegistry;

/**
 * The route group that ARouter's compiler writes for the app's routes: each route of
 * registry.ServiceRegistry whose class is in this build, as an activity or a provider (service).
 */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        for (Map.Entry<String, ServiceRegistry.RouteEntry> route : ServiceRegistry.INSTANCE.getRoutes().entrySet()) {
            Class<?> destination = route.getValue().getDestination();
            if (destination == null) {
                continue;
            }
            RouteType type = route.getValue().getKind() == ServiceRegistry.KIND_ACTIVITY ? RouteType.ACTIVITY : RouteType.PROVIDER;
            String path = route.getKey();
            atlas.put(path, RouteMeta.build(type, destination, path, path.split("/")[1], null, -1, Integer.MIN_VALUE));
        }
    }
}
