// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry here serves and which needs
// the QQ app: asks the PackageManager for QQ, and with QQ present hands the share text to it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

public class Tencent {
  private static final String QQ_PACKAGE = "com.tencent.mobileqq";
  private static final int REQUEST_SHARE = 0x5151;

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent();
  }

  public boolean isQQInstalled(Context context) {
    try {
      context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** Without QQ, or when QQ takes no shared text, the listener gets onError. */
  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    if (!isQQInstalled(activity)) {
      listener.onError(new UiError(-1, "QQ is not installed", null));
      return;
    }
    Intent send = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, params.getString(QQShare.SHARE_TO_QQ_TITLE) + " "
            + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
    try {
      activity.startActivityForResult(send, REQUEST_SHARE);
    } catch (ActivityNotFoundException e) {
      listener.onError(new UiError(-1, e.getMessage(), null));
    }
  }

  /** Takes the share's activity result: RESULT_OK completes, anything else cancels. */
  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    if (requestCode != REQUEST_SHARE) return false;
    if (resultCode == Activity.RESULT_OK) {
      listener.onComplete(data != null ? data : new Intent());
    } else {
      listener.onCancel();
    }
    return true;
  }
}
