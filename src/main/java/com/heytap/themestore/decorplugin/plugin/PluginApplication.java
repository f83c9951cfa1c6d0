/*
 * Base class for plugin applications that a host starts through onInit. onInit stores the host
 * application, the plugin context and the process name, and derives a directory name from the
 * plugin's package. The directory getters then nest that name under the host's cache, files and
 * external files directories.
 */
package com.heytap.themestore.decorplugin.plugin;

import android.app.Application;
import android.content.Context;

import com.heytap.themestore.decorplugin.IPluginApplication;
import com.heytap.themestore.decorplugin.PluginLog;

import java.io.File;

public abstract class PluginApplication extends IPluginApplication {
  private Application host;

  private String plugDirName;

  private Context plugin;

  private String processName;

  public Application getHostApplication() {
    return this.host;
  }

  public File getPlugCacheDir() {
    // onInit must run first; before that, host and plugDirName are null.
    return new File(this.host.getCacheDir(), this.plugDirName);
  }

  public String getPlugDirName() {
    return this.plugDirName;
  }

  public File getPlugExternalFilesDir() {
    // An empty type asks the host for the root of its external files directory.
    return new File(this.host.getExternalFilesDir(""), this.plugDirName);
  }

  public File getPlugFilesDir() {
    return new File(this.host.getFilesDir(), this.plugDirName);
  }

  public Context getPluginContext() {
    return this.plugin;
  }

  public String getProcessName() {
    return this.processName;
  }

  public void onCreate() {}

  @Override
  public final void onInit(Application paramApplication, Context paramContext, String paramString) {
    this.host = paramApplication;
    this.plugin = paramContext;
    this.processName = paramString;
    String packageName = paramContext.getPackageName().toLowerCase();
    // For example, "com.Example.App" becomes "com.example.app", then "example.app", then
    // "exampleapp". Every "com." is removed, not only the leading one.
    this.plugDirName = packageName.replace("com.", "").replace(".", "");
    String str = getClass().getSimpleName();
    StringBuilder stringBuilder1 = new StringBuilder();
    stringBuilder1.append("onInit -> onCreate host:");
    stringBuilder1.append(paramApplication);
    stringBuilder1.append(", plugCxt:");
    stringBuilder1.append(paramContext);
    stringBuilder1.append(", plugDirName:");
    stringBuilder1.append(this.plugDirName);
    stringBuilder1.append(" processName:");
    stringBuilder1.append(paramString);
    PluginLog.d(str, stringBuilder1.toString());
    onCreate();
  }
}
