/*
 * Carries app version details as a record that kotlinx.serialization can encode and decode.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Input may omit the keys that have defaults, but the first three keys are required.
 */
@Serializable
data class VersionInfo(
    val versionName: String,
    val versionCode: Int,
    val minVersionCode: Int,
    val forceUpdate: Boolean = false,
    val updateMessage: String = "",
    val downloadUrl: String = "",
    val size: String? = null,
    val releaseDate: String? = null
)
