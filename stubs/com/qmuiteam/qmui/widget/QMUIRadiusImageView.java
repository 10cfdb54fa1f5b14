// Replacement for QMUI (com.qmuiteam:qmui), which no registry here serves: the avatar view, a
// plain ImageView (drawn square).
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QMUIRadiusImageView extends ImageView {
  public QMUIRadiusImageView(Context context) {
    super(context);
  }

  public QMUIRadiusImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
