/*
 * Serializable data class wrapping one non-null string field named temp.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class AResultBean(val temp: String) : Serializable
