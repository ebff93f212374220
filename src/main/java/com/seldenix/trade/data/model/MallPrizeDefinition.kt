/*
 * Pairs a mall prize type with its name and a Double weight.
 */
package com.seldenix.trade.data.model

data class MallPrizeDefinition(
    val type: MallPrizeType,
    val name: String,
    val weight: Double
)
