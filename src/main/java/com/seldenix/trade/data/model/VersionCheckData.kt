/*
 * Pairs an update flag with a VersionInfo; decoding requires both fields.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class VersionCheckData(
    val hasUpdate: Boolean,
    val latestVersion: VersionInfo
)
