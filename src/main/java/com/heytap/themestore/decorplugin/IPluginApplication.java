/*
 * Defines the plugin application contract: a proxy config map and an init call taking application,
 * context and a string. The static helpers call these methods by name through ReflectionInvoker,
 * so callers can pass a plain Object rather than an IPluginApplication reference.
 */
package com.heytap.themestore.decorplugin;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public abstract class IPluginApplication {
  public abstract Map<String, String> getProxyConfig();

  public abstract void onInit(Application paramApplication, Context paramContext, String paramString);

  public static Map<String, String> invokeGetProxyConfig(Object paramObject)
      throws ReflectionInvoker.ReflectionException {
    // The cast is unchecked for the key and value types; a non-Map result fails here, but wrong
    // element types fail only later.
    return (Map<String, String>) ReflectionInvoker.invokeMethod(paramObject, "getProxyConfig", new Object[0]);
  }

  public static void invokeOnInit(Object paramObject, Application paramApplication, Context paramContext, String paramString)
      throws ReflectionInvoker.ReflectionException {
    // Arguments must stay in this order to match the onInit signature looked up by name.
    ReflectionInvoker.invokeMethod(paramObject, "onInit", new Object[] { paramApplication, paramContext, paramString });
  }
}
