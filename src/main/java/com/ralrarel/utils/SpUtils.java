package com.ralrarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store on SharedPreferences. init must run once (App.onCreate) before getInstance.
 */
public class SpUtils {
  private static SpUtils instance;
  private final SharedPreferences sp;

  private SpUtils(Context context) {
    sp = context.getApplicationContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE);
  }

  public static void init(Context context) {
    instance = new SpUtils(context);
  }

  public static SpUtils getInstance() {
    return instance;
  }

  public boolean contains(String key) {
    return sp.contains(key);
  }

  /**
   * Returns the stored value read as the type of defaultValue (String, Integer, Boolean, Long or
   * Float), or defaultValue when the key is absent.
   */
  public Object get(String key, Object defaultValue) {
    if (!sp.contains(key)) {
      return defaultValue;
    }
    if (defaultValue instanceof Integer) {
      return sp.getInt(key, (Integer) defaultValue);
    } else if (defaultValue instanceof Boolean) {
      return sp.getBoolean(key, (Boolean) defaultValue);
    } else if (defaultValue instanceof Long) {
      return sp.getLong(key, (Long) defaultValue);
    } else if (defaultValue instanceof Float) {
      return sp.getFloat(key, (Float) defaultValue);
    }
    return sp.getString(key, (String) defaultValue);
  }

  /**
   * Integer, Boolean, Long and Float keep their type; anything else is stored as its String. A
   * null value removes the key.
   */
  public void put(String key, Object value) {
    SharedPreferences.Editor editor = sp.edit();
    if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    } else if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    } else if (value instanceof Float) {
      editor.putFloat(key, (Float) value);
    } else {
      editor.putString(key, value == null ? null : value.toString());
    }
    editor.apply();
  }

  public void remove(String key) {
    sp.edit().remove(key).apply();
  }
}
