/*
 * Static logging wrapper over android.util.Log with one shared on/off switch. Every level has a
 * two-argument form and a Throwable form, and each one checks DEBUG before calling Log. Tags are
 * built by getFullTag, so all output carries the same prefix.
 */
package com.heytap.themestore.decorplugin;

import android.util.Log;

import util.HashCombiner;

public class PluginLog {
  /**
   * Starts true, so everything logs until setDebug(false). It is a plain static shared by all
   * callers and is not synchronized.
   */
  private static boolean DEBUG = true;
  
  public static final String TAG_PREFIX = "plug";
  
  /**
   * When DEBUG is false, nothing reaches Log and getFullTag is never called.
   */
  public static void d(String paramString1, String paramString2) {
    if (DEBUG)
      Log.d(getFullTag(paramString1), paramString2); 
  }
  
  public static void e(String paramString1, String paramString2) {
    if (DEBUG)
      Log.e(getFullTag(paramString1), paramString2); 
  }
  
  private static String getFullTag(String paramString) {
    // Every tag passes through here, joined with the literal "plug_" by HashCombiner.combine.
    return HashCombiner.combine("plug_", paramString);
  }
  
  public static void i(String paramString1, String paramString2) {
    if (DEBUG)
      Log.i(getFullTag(paramString1), paramString2); 
  }
  
  public static boolean isDebug() {
    return DEBUG;
  }
  
  public static void setDebug(boolean paramBoolean) {
    DEBUG = paramBoolean;
  }
  
  public static void v(String paramString1, String paramString2) {
    if (DEBUG)
      Log.v(getFullTag(paramString1), paramString2); 
  }
  
  public static void w(String paramString1, String paramString2) {
    if (DEBUG)
      Log.w(getFullTag(paramString1), paramString2); 
  }
  
  /**
   * Same as the two-argument form, but it passes the Throwable so Log records its stack trace.
   */
  public static void d(String paramString1, String paramString2, Throwable paramThrowable) {
    if (DEBUG)
      Log.d(getFullTag(paramString1), paramString2, paramThrowable); 
  }
  
  public static void e(String paramString1, String paramString2, Throwable paramThrowable) {
    if (DEBUG)
      Log.e(getFullTag(paramString1), paramString2, paramThrowable); 
  }
  
  public static void i(String paramString1, String paramString2, Throwable paramThrowable) {
    if (DEBUG)
      Log.i(getFullTag(paramString1), paramString2, paramThrowable); 
  }
  
  public static void v(String paramString1, String paramString2, Throwable paramThrowable) {
    if (DEBUG)
      Log.v(getFullTag(paramString1), paramString2, paramThrowable); 
  }
  
  public static void w(String paramString1, String paramString2, Throwable paramThrowable) {
    if (DEBUG)
      Log.w(getFullTag(paramString1), paramString2, paramThrowable); 
  }
}
