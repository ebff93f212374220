/*
 * Carries one platform's version record. Decoding needs only platform and version; every other
 * field takes its default when absent.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class VersionApiResponse(
    val platform: String,
    val version: String,
    val forceUpdate: Boolean = false,
    val updateContent: String = "",
    val releaseDate: String? = null,
    val packageSize: Long? = null,
    val downloadUrl: String? = null,
    val iosUrl: String? = null
)
