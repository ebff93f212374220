/*
 * Serializable holder of one Long itemId, which must be present when decoding.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PublishItemData (
    val itemId:Long
)
