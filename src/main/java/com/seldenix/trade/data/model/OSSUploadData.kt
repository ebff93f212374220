/*
 * Serializable pair of url and key strings, both required when decoding, with no defaults.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class OSSUploadData (
    val url:String,
    val key:String
)
