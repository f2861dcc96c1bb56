/*
 * Supplies SdkLog's debug switch; isBbkLogOn always returns true, so onBbkLogChanged always
 * enables debug logging.
 */
package com.sp.sdk.log;

public class BbkLogListener {
    /**
     * onBbkLogChanged
     */
      public void onBbkLogChanged() {
          SdkLog.CAN_LOG_D = isBbkLogOn();
      }

      public static boolean isBbkLogOn() {
          return true;
      }

}
