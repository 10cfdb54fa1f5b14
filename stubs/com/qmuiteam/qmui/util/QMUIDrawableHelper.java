// Replacement for QMUI (com.qmuiteam:qmui), which no registry here serves: draws a view into a
// bitmap.
package com.qmuiteam.qmui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class QMUIDrawableHelper {
  /** An ARGB_8888 bitmap of the view at its size; 1x1 and blank when the view has no size. */
  public static Bitmap createBitmapFromView(View view) {
    if (view.getWidth() <= 0 || view.getHeight() <= 0) {
      return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
