/*
 * Groups three share strings (description, image and title) into one data class with generated
 * equality.
 */
package com.bradaria.hjcdriver.bean

data class ShareResultBeanData(
        val share_desc: String,
        val share_image: String,
        val share_title: String
)
