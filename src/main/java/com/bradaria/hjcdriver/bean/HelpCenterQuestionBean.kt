/*
 * Immutable Serializable record of one help question; like and unlike are Ints, while their _num
 * fields are Strings.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class HelpCenterQuestionBean(
    val content: String,
    val create_time: String,
    val help_id: String,
    val like: Int,
    val like_num: String,
    val sub_title: String,
    val title: String,
    val unlike: Int,
    val unlike_num: String,
): Serializable
