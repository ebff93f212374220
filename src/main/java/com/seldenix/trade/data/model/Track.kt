/*
 * A serializable tracking entry; each property has a default, so decoding tolerates missing keys,
 * and the two accept fields also take null.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Track(
    var location: String = "",
    var timestamp: String = "",
    var sortOrder: Int = 0,
    /**
     * Logistics action code, "204" by default.
     */
    var action: String = "204",
    var acceptStation: String? = "",
    var acceptTime: String? = ""
)
