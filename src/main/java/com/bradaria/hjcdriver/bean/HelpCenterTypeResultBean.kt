/*
 * Holds HelpCenterTypeBean items in a java.util.ArrayList, which is itself Serializable.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable
import java.util.ArrayList

data class HelpCenterTypeResultBean(
    val list: ArrayList<HelpCenterTypeBean>
): Serializable
