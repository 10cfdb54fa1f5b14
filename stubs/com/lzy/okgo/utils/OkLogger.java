// Replacement for OkGo (com.lzy.net:okgo), which no registry here serves: logging through
// android.util.Log.
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
  private static final String TAG = "OkGo";

  public static void e(String msg) {
    Log.e(TAG, msg);
  }

  public static void d(String msg) {
    Log.d(TAG, msg);
  }
}
