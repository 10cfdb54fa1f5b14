/*
 * Parameter map preloaded with the current time in milliseconds under timestamp and, when SpUtils
 * holds a non-empty one, the stored driver_id.
 */
package com.ralrarel.base;

import android.text.TextUtils;

import com.ralrarel.utils.SpUtils;

import java.util.HashMap;

public class BaseParamMap extends HashMap<String, String> {
    public BaseParamMap() {
       put("timestamp", String.valueOf(System.currentTimeMillis()));
       if (SpUtils.getInstance().
                contains("driver_id")) {
            String driver_id = (String) SpUtils.getInstance().get("driver_id", "");
            if (!TextUtils.isEmpty(driver_id))
                put("driver_id", driver_id);
        }
    }
}
