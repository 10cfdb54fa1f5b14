/*
 * Inflates its own layout into itself and keeps the title text and the left image, so callers set
 * the title and the image's click without touching the layout.
 */
package com.ralrarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarel.R;

/**
 * Title bar of BaseToolbarActivity: a centred title and a back image (left_img, hidden until
 * setTitleWithBack shows it).
 */
public class MyToolbar extends FrameLayout {
  private final TextView titleView;
  private final ImageView leftImg;

  public MyToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Attaching with true makes this FrameLayout the parent, so the findViewById calls below
    // search the inflated children.
    LayoutInflater.from(context).inflate(R.layout.lb_view_toolbar, this, true);
    titleView = (TextView) findViewById(R.id.toolbar_title);
    leftImg = (ImageView) findViewById(R.id.left_img);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setLeftClickListener(View.OnClickListener listener) {
    leftImg.setOnClickListener(listener);
  }
}
