/*
 * Bundles a numeric response code, a message and one ShareResultBeanData payload into a
 * serializable value.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class ShareResultBean(
        val code: Int,
        val data: ShareResultBeanData,
        val msg: String
):Serializable
