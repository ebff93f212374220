/*
 * Fixed data for a prize-draw activity: a weighted prize table, display name lists and a seeded
 * starting state. rollPrize picks an entry from lootTable, and initialStatus gives the picked type
 * its first draw status.
 */
package com.seldenix.trade.data.model

import kotlinx.datetime.Clock
import kotlin.random.Random

object MallActivityDefaults {
    /**
     * Weights sum to 1.0, and rollPrize walks them in this order, so reordering shifts which rolls
     * win which prize.
     */
    val lootTable: List<MallPrizeDefinition> = listOf(
        MallPrizeDefinition(MallPrizeType.PHYSICAL_RICE, "五常贡米500g真空体验装", 0.15),
        MallPrizeDefinition(MallPrizeType.PHYSICAL_TEA, "自营熟普古树砖茶体验装", 0.20),
        MallPrizeDefinition(MallPrizeType.COUPON_10, "自营商城 ¥10.0 券", 0.35),
        MallPrizeDefinition(MallPrizeType.COUPON_5, "自营商城 ¥5.0 无门槛券", 0.30),
    )

    val simulateInviteNames: List<String> =
        listOf("赵*伟", "林*杰", "王*芳", "陈*明", "刘*洋", "周*婷", "吴*强")

    val broadcastMessages: List<String> = listOf(
        "139****2811 拆盒中了【五常贡米500g】",
        "158****6602 拆盒中了【熟普古树砖茶体验装】",
        "186****9033 拆盒中了【¥10.0 商城券】",
        "177****1188 拆盒中了【五常贡米500g】",
    )

    fun defaultState(): MallActivityPersistedState {
        // Backdates the sample shipped record by three days.
        val daysAgo3Ms = 3L * 24 * 60 * 60 * 1000
        return MallActivityPersistedState(
            1,
            0,
            listOf(
                MallDrawRecord(
                    id = "demo-shipped-1",
                    prizeName = "五常贡米500g真空体验装",
                    prizeType = MallPrizeType.PHYSICAL_RICE,
                    status = MallDrawStatus.SHIPPED,
                    wonAt = Clock.System.now().toEpochMilliseconds() - daysAgo3Ms,
                ),
            ),
        )
    }

    /**
     * Returns the first entry whose running weight total exceeds a roll in [0, 1); roll 0.40
     * passes 0.15 and 0.35 and stops at COUPON_10 (0.70).
     */
    fun rollPrize(): MallPrizeDefinition {
        val roll = Random.nextDouble()
        var accumulated = 0.0
        for (entry in lootTable) {
            accumulated += entry.weight
            if (roll < accumulated) return entry
        }
        // Used only if rounding leaves the total at or below the roll.
        return lootTable.last()
    }

    /**
     * The when has no else, so a new prize type needs a branch here to compile.
     */
    fun initialStatus(type: MallPrizeType): MallDrawStatus {
        return when (type) {
            MallPrizeType.PHYSICAL_RICE, MallPrizeType.PHYSICAL_TEA -> MallDrawStatus.PENDING_SHIP
            MallPrizeType.COUPON_10, MallPrizeType.COUPON_5 -> MallDrawStatus.ISSUED
        }
    }

    fun shareLinkText(): String =
        "https://mall.example/mall/koi-invite?from=share"
}
