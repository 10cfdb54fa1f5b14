package com.bradaria.hjcdriver.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.bradaria.hjcdriver.event.NewMesssageEvent
import com.bradaria.hjcdriver.event.NewOrderAddEvent
import com.bradaria.hjcdriver.event.NewOrderCreateEvent
import com.bradaria.hjcdriver.event.OrderCancelEvent
import com.bradaria.hjcdriver.event.PayOrderEndEvent
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.ralrarel.utils.SpUtils

import org.greenrobot.eventbus.EventBus

/**
 * Turns the push service's custom messages into the app's events. The message is JSON in
 * EXTRA_EXTRA, e.g. {"type":"order_create","order_id":"1"}; types are message (message_id),
 * order_create, order_add, order_cancel (order_id) and pay_end (order_id, price). Other types and
 * unreadable messages are ignored.
 */
class PushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!TextUtils.equals(intent.action, JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            return
        }
        val extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA) ?: return
        val message: Map<String, String>? = try {
            Gson().fromJson(extra, object : TypeToken<Map<String, String>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
        if (message == null) {
            return
        }
        val orderId = message["order_id"].orEmpty()
        when (message["type"]) {
            "message" -> EventBus.getDefault().post(NewMesssageEvent(message["message_id"].orEmpty()))
            "order_create" -> {
                // A stored "0" or no setting means the new-order alert is on (SoundSetActivity).
                if (TextUtils.equals(SpUtils.getInstance().get("setNewOrderAlert", "0") as String, "0")) {
                    RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
                }
                EventBus.getDefault().post(NewOrderCreateEvent(orderId))
            }
            "order_add" -> EventBus.getDefault().post(NewOrderAddEvent(orderId))
            "order_cancel" -> EventBus.getDefault().post(OrderCancelEvent(orderId))
            "pay_end" -> EventBus.getDefault().post(PayOrderEndEvent(orderId, message["price"].orEmpty()))
        }
    }
}
