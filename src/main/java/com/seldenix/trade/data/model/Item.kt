/*
 * Describes one tradeable item as a kotlinx.serialization data record, with a nested publisher and
 * separate province and city fields.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless id, userId, title, categoryId, regionId and quantity are present, because
 * they have no defaults. Absent fields take their defaults, so a nullable field is null only when
 * the input holds null. The province and city fields are var, so they can be changed after
 * decoding.
 */
@Serializable
data class Item(
    val id: Long,
    val userId: Int,
    val title: String,
    val description: String? = "",
    @Serializable(with = ImageUrlsSerializer::class)
    val imageUrls: List<String> = emptyList(),
    val categoryId: Int,
    val regionId: Int,
    val quantity: String,
    val unit: String? = "",
    val expiryDate: String? = "",
    val exchangeCondition: String? = "",
    val requireDeposit: Boolean? = false,
    val depositAmount: String? = "",
    val createdAt: String? = "",
    val updatedAt: String? = "",
    var provinceName: String?= "",
    var provinceId: Long?=null,
    var cityName: String?= "",
    var cityId: Long?=null,
    val publisher: Publisher?=null,
    val status: String? = "",   //上架状态
    val isBlindBox : Boolean? = false  // 是否盲盒
)
