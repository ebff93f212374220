/*
 * Serializable holder for upload-token data; every field has a default, so decoding succeeds even
 * when JSON keys are missing.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class QiniuToken(
    val uploadToken: String = "",
    val expiresIn: Int = 3600,
    val zone: String = "",
    val domain: String = ""
)
