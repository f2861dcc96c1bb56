/*
 * Gates and tags the SDK's log output. A static initializer reads two system properties once,
 * through reflection on android.os.SystemProperties, and derives two flags: sLogEnable gates the d
 * and v overloads, and sLogPiiEnable gates pii. The e, i, s and w overloads are not gated. Each
 * tag is the authority prefix, then the fixed SDK prefix, then the caller's tag, and it is passed
 * to vivo.util.a.
 */
package com.vivo.vipc.internal.utils;

import android.os.Build;

import java.lang.reflect.Method;

import vivo.util.a;

public final class LogUtils
{
  /**
   * True on "eng" builds, which turns on both flags whatever the properties say.
   */
  private static final boolean IS_ENG = Build.TYPE.equals("eng");
  private static boolean IS_LOG_CTRL_OPEN = false;
  private static boolean IS_VIPC_PRIV_LOG_CTRL_OPEN = false;
  private static final String KEY_VIPC_PRIV_LOG_CTRL = "persist.priv.log.vipc";
  private static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
  private static final String PREFIX_TAG = "VipcSDK_3002-";
  private static boolean sLogEnable = false;
  /**
   * Empty until initAuthorityPrefix runs, so messages logged before that carry only the SDK
   * prefix.
   */
  private static String sAuthorityPrefix = "";
  /**
   * Public and not final, so other code can change it after the static initializer has set it.
   */
  public static boolean sLogPiiEnable = false;
  
  static
  {
    try
    {
      // Resolved by reflection at run time; each invoke passes "no" as the default, so an absent
      // property counts as off.
      Method getMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[] { String.class, String.class });
      IS_LOG_CTRL_OPEN = ((String)getMethod.invoke(null, new Object[] { "persist.sys.log.ctrl", "no" })).equals("yes");
      IS_VIPC_PRIV_LOG_CTRL_OPEN = ((String)getMethod.invoke(null, new Object[] { "persist.priv.log.vipc", "no" })).equals("yes");
      sLogEnable = IS_ENG || IS_LOG_CTRL_OPEN;
      // && binds tighter than ||. On a non-eng build with the control property "yes" and the
      // private property "no", sLogEnable becomes true but sLogPiiEnable stays false.
      sLogPiiEnable = IS_ENG || IS_LOG_CTRL_OPEN && IS_VIPC_PRIV_LOG_CTRL_OPEN;
    }
    catch (Exception exception)
    {
      // System properties not readable: logging stays off
    }
  }
  
  /**
   * Throws an unchecked exception on any build, whatever the log flags are.
   */
  public static void asserts(boolean condition)
  {
    if (!condition) {
      throw new RuntimeException("Assertion Failed !");
    }
  }
  
  public static void asserts(boolean condition, String desc)
  {
    if (!condition) {
      throw new RuntimeException("Assertion Failed ! DESC = \n" + desc);
    }
  }
  
  public static void d(String tag, String msg)
  {
    if (sLogEnable) {
      a.b(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg);
    }
  }
  
  public static void d(String tag, String msg, Throwable tr)
  {
    if (sLogEnable) {
      a.b(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg, tr);
    }
  }
  
  public static void e(String tag, String msg)
  {
    a.e(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg);
  }
  
  public static void e(String tag, String msg, Throwable tr)
  {
    a.e(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg, tr);
  }
  
  /**
   * Lets callers skip building costly messages when d and v would drop them, as
   * NuwaAdapter.onChanged does.
   */
  public static boolean enableDebugLog()
  {
    return sLogEnable;
  }
  
  public static void i(String tag, String msg)
  {
    a.c(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg);
  }
  
  public static void i(String tag, String msg, Throwable tr)
  {
    a.c(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg, tr);
  }
  
  public static void initAuthorityPrefix(String prefix)
  {
    // For the prefix "com.app" and the tag "Foo", later tags become "com.app-VipcSDK_3002-Foo".
    sAuthorityPrefix = prefix + "-";
  }
  
  public static void pii(String tag, String msg)
  {
    if (sLogPiiEnable) {
      // Unlike the other methods, this tag leaves out sAuthorityPrefix.
      a.b("VipcSDK_3002-" + tag, msg);
    }
  }
  
  public static void s(String tag, String msg)
  {
    // Makes the same call as d, but without the sLogEnable check.
    a.b(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg);
  }
  
  public static void s(String tag, String msg, Throwable tr)
  {
    a.b(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg, tr);
  }
  
  public static void v(String tag, String msg)
  {
    if (sLogEnable) {
      a.a(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg);
    }
  }
  
  public static void v(String tag, String msg, Throwable tr)
  {
    if (sLogEnable) {
      a.a(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg, tr);
    }
  }
  
  public static void w(String tag, String msg)
  {
    a.d(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg);
  }
  
  public static void w(String tag, String msg, Throwable tr)
  {
    a.d(sAuthorityPrefix + "VipcSDK_3002-" + tag, msg, tr);
  }
  
  public static void w(String tag, Throwable tr)
  {
    // A null throwable is logged with an empty message.
    a.d(sAuthorityPrefix + "VipcSDK_3002-" + tag, tr != null ? tr.getMessage() : "", tr);
  }
}
