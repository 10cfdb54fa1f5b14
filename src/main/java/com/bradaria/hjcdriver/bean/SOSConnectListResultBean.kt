/*
 * Wraps a mutable ArrayList of SOSConnectBean entries in one serializable object.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable
import java.util.ArrayList

data class SOSConnectListResultBean(
        val list: ArrayList<SOSConnectBean>
):Serializable
