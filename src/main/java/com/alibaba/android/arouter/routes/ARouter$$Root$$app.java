package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.util.Map;
import registry.ServiceRegistry;

/**
 * The route root that ARouter's compiler writes for the app module: each group (the first path
 * segment) of the app's routes, listed in registry.ServiceRegistry, to the class that loads them.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        for (String path : ServiceRegistry.INSTANCE.getRoutes().keySet()) {
            routes.put(path.split("/")[1], ARouter$$Group$$app.class);
        }
    }
}
