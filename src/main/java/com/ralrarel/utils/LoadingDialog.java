package com.ralrarel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress bar on a transparent, untitled dialog. Back closes it; touching outside
 * does not.
 */
public class LoadingDialog extends Dialog {
  public LoadingDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(new ProgressBar(context));
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setCanceledOnTouchOutside(false);
  }
}
