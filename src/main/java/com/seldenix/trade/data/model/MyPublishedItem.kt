/*
 * Serializable wrapper for an optional Item list; a missing field decodes as null.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MyPublishedItem (
    var items:List<Item>? = null
)
