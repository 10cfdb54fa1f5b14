package com.ralrarel;

import android.text.TextUtils;

import com.ralrarel.event.LoginOutEvent;
import com.ralrarel.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in driver, kept in SpUtils: driver_id, head, name, phone, idcard and order_count as
 * Strings, at_work as Integer.
 */
public class UserUtils {
  private static final String[] KEYS =
      {"driver_id", "head", "name", "phone", "idcard", "order_count", "at_work"};

  /**
   * Signed in means a non-empty stored driver_id.
   */
  public static boolean isLogin() {
    return !TextUtils.isEmpty((String) SpUtils.getInstance().get("driver_id", ""));
  }

  public static void login(String driver_id, String head, String name, String phone,
                           String idcard, String order_count, int at_work) {
    SpUtils sp = SpUtils.getInstance();
    sp.put("driver_id", driver_id);
    sp.put("head", head);
    sp.put("name", name);
    sp.put("phone", phone);
    sp.put("idcard", idcard);
    sp.put("order_count", order_count);
    sp.put("at_work", at_work);
  }

  /**
   * Removes the driver's keys and posts the LoginOutEvent that every open BaseActivity closes on.
   * postEvent is unused: the event is posted either way.
   */
  public static void loginOut(boolean postEvent) {
    for (String key : KEYS) {
      SpUtils.getInstance().remove(key);
    }
    EventBus.getDefault().post(new LoginOutEvent());
  }
}
