/*
 * Serializable wrapper around a mutable ArrayList of HelpCenterIndexBean, whose elements are also
 * Serializable.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class HelpCenterIndexResultBean(val list: ArrayList<HelpCenterIndexBean>) : Serializable
