package com.bradaria.hjcdriver.bean

import java.io.Serializable

/**
 * Description: 帮助中心分类
 */
data class HelpCenterTypeBean(
    val help_id: String,
    val title: String,
    val sub_title: String,
    val create_time: String,
): Serializable
