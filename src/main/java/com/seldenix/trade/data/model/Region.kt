/*
 * Serializable region record; only parentId may be absent from decoded input, and it then becomes
 * null.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Region(
    val id: Long,
    val name: String,
    val parentId: Long? = null,
    val level: Int,
    val code: String
)
