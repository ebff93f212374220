/*
 * One page of Community posts plus paging counts; missing fields decode to zero or empty.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunityListResponse(
    var posts: List<Community> = emptyList(),
    var total: Int = 0,
    var page: Int = 0,
    var size: Int = 0,
    var totalPages: Int = 0
)
