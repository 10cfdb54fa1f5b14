/*
 * Serializable pair of the service_agreement and user_agreement strings, both non-null.
 */
package com.bradaria.hjcdriver.bean

import java.io.Serializable

data class AgreementResultBean(val service_agreement: String, val user_agreement: String) : Serializable
