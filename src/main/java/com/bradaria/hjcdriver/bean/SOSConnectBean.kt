/*
 * Holds one contact entry (an id, a relation label and a phone number) as serializable strings.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class SOSConnectBean(
        val jinji_id: String,//": 2,
        val relation: String,//": "母亲",
        val phone: String
):Serializable
