/*
 * Serializable record of the url, updateMessage and versionCode strings plus the force Int.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class CheckVersionResultBean(
        val url: String,
        val updateMessage: String,
        val versionCode: String,
        val force: Int) : Serializable
