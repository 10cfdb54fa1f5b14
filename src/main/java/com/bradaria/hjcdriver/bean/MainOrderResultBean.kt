/*
 * Wraps a list of MainOrderItemBean entries in a Serializable data class.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable
import java.util.ArrayList

data class MainOrderResultBean(
    val list: ArrayList<MainOrderItemBean>
): Serializable
