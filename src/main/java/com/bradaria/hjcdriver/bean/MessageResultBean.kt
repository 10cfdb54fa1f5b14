/*
 * Wraps a list of MessageBean items; both types are Serializable.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class MessageResultBean(
    val list: List<MessageBean>
) : Serializable
