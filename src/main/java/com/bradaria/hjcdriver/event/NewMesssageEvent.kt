/*
 * Serializable event that carries only the String id of a new message.
 */
package com.bradaria.hjcdriver.event

import java.io.Serializable

data class NewMesssageEvent(
        val message_id: String
):Serializable
