/*
 * Immutable Serializable record holding four non-null strings: image, type, url, content.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class ADResultBean(val image: String,
                        val type: String,
                        val url: String,
                        val content: String) : Serializable
