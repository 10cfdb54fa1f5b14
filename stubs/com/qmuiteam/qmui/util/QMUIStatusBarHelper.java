// Replacement for QMUI (com.qmuiteam:qmui), which no registry here serves: colours the status bar
// through the window flags.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class QMUIStatusBarHelper {
  /** Colours the status bar with colorOn (API 21+); on API 19 and 20 makes it translucent. */
  public static void translucent(Activity activity, int colorOn) {
    Window window = activity.getWindow();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(colorOn);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }
}
