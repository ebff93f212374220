/*
 * Lists the four mall prize kinds, which are serializable so they can appear in encoded data.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class MallPrizeType {
    PHYSICAL_RICE,
    PHYSICAL_TEA,
    COUPON_10,
    COUPON_5
}
