/*
 * Serializable event that pairs an order id with its price, both kept as Strings.
 */
package com.bradaria.hjcdriver.event

import java.io.Serializable

data class PayOrderEndEvent(
        val order_id: String,
        val price: String
):Serializable
