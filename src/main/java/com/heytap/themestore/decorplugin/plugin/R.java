package com.heytap.themestore.decorplugin.plugin;

public final class R {
  private R() {}
}
