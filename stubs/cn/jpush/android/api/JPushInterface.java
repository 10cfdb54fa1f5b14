// Stand-in for the JPush push service (cn.jiguang.sdk:jpush), which no registry here serves and
// which needs the push servers: it only keeps the alias in SharedPreferences "jpush" / "alias".
// Push messages reach the app as broadcasts of ACTION_MESSAGE_RECEIVED carrying EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
  public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
  public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

  /** There is no push service to connect to. */
  public static void init(Context context) {
  }

  public static void setAlias(Context context, int sequence, String alias) {
    prefs(context).edit().putString("alias", alias).apply();
  }

  public static void deleteAlias(Context context, int sequence) {
    prefs(context).edit().remove("alias").apply();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
  }
}
