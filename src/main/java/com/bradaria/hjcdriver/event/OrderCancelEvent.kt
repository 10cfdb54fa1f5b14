/*
 * Serializable event that identifies one cancelled order by its String id.
 */
package com.bradaria.hjcdriver.event

import java.io.Serializable

data class OrderCancelEvent(
        val order_id: String
):Serializable
