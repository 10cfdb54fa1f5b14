// Stand-in for the QQ open SDK (com.tencent.connect), which no registry here serves and which
// needs the QQ app: the keys of a share's Bundle.
package com.tencent.connect.share;

public class QQShare {
  public static final String SHARE_TO_QQ_KEY_TYPE = "share_type";
  public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
  public static final String SHARE_TO_QQ_TITLE = "share_title";
  public static final String SHARE_TO_QQ_SUMMARY = "share_summary";
  public static final String SHARE_TO_QQ_TARGET_URL = "share_target_url";
  public static final String SHARE_TO_QQ_IMAGE_URL = "share_image_url";
  public static final String SHARE_TO_QQ_APP_NAME = "share_app_name";
}
