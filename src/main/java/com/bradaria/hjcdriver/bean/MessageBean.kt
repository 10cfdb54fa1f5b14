/*
 * Holds one message; only is_read is var, so its read state can change in place.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class MessageBean(
    val content: String,
    val create_time: String,
    var is_read: Int,
    val message_id: String,
    val title: String
) : Serializable
