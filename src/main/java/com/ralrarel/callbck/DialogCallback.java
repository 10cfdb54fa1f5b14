package com.ralrarel.callbck;

import com.lzy.okgo.request.base.Request;
import com.ralrarel.base.BaseActivity;
import com.ralrarel.utils.LoadingDialog;

/**
 * JsonCallback that shows the activity's LoadingDialog from start to finish. Without an activity,
 * or when it is finishing at the start, no dialog is shown.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
  // Private, so Kotlin subclasses may declare their own activity property.
  private final BaseActivity activity;

  public DialogCallback(BaseActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onStart(Request<T, ? extends Request> request) {
    super.onStart(request);
    if (activity == null || activity.isFinishing()) return;
    if (activity.loadingDialog == null) {
      activity.loadingDialog = new LoadingDialog(activity);
    }
    activity.loadingDialog.show();
  }

  @Override
  public void onFinish() {
    super.onFinish();
    if (activity != null && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
      activity.loadingDialog.dismiss();
    }
  }
}
