// Stand-in for the shop behind the app's mall (part of the backend stand-in): it ships each paid
// order a short while after it is placed, and the courier's track then moves on step by step until
// the parcel is delivered and the buyer confirms receipt.
package com.seldenix.trade.stub

import com.seldenix.trade.data.model.MallLogisticsInfo
import com.seldenix.trade.data.model.MallLogisticsSummary
import com.seldenix.trade.data.model.MallLogisticsTrack
import com.seldenix.trade.data.model.MallOrder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class MallShop(private val fmt: DateTimeFormatter, private val randomDigits: (Int) -> String) {
    private class Shipment(val placedAt: LocalDateTime, val trackingNumber: String) {
        var receivedAt: LocalDateTime? = null
    }

    private val shipments = mutableMapOf<String, Shipment>()

    /** Starts the clock of a newly placed order. */
    fun placed(order: MallOrder) {
        shipments[order.orderNo] = Shipment(LocalDateTime.now(), "SF" + randomDigits(12))
    }

    /** When step [n] of the courier's route happens: 1 = picked up (the order ships), 2 = in transit, 3 = delivered. */
    private fun Shipment.step(n: Int): LocalDateTime = placedAt.plusNanos(STEP_MS * n * 1_000_000)

    private fun Shipment.stepsDone(now: LocalDateTime) = (1..3).count { !step(it).isAfter(now) }

    /**
     * The order as it stands now: a paid order turns SHIPPED once the shop has handed it to the
     * courier, and a shipped order's logistics summary follows the courier.
     */
    fun advance(order: MallOrder, now: LocalDateTime = LocalDateTime.now()): MallOrder {
        val s = shipments[order.orderNo] ?: return order
        if (order.status !in setOf("PAID", "SHIPPED") || s.stepsDone(now) < 1) return order
        val info = logistics(order.copy(status = "SHIPPED"), now)
        val summary = MallLogisticsSummary(order.id, info.status, COMPANY, s.trackingNumber, info.shippedTime, info.deliveredTime)
        return order.copy(status = "SHIPPED", logistics = summary)
    }

    /** The buyer confirmed receipt of a shipped [order]. */
    fun received(order: MallOrder): MallOrder {
        val s = shipments.getValue(order.orderNo)
        val now = LocalDateTime.now()
        s.receivedAt = now
        val summary = order.logistics?.copy(status = "RECEIVED", deliveredTime = (if (s.stepsDone(now) >= 3) s.step(3) else now).format(fmt))
        return order.copy(status = "COMPLETED", completedTime = now.format(fmt), logistics = summary)
    }

    /** The courier's record of [order], newest track first; an order not yet shipped has none. */
    fun logistics(order: MallOrder, now: LocalDateTime = LocalDateTime.now()): MallLogisticsInfo {
        val s = shipments[order.orderNo]
        val done = if (s == null || order.status == "PAID" || order.status == "CANCELLED") 0 else s.stepsDone(now)
        val city = order.address?.let { it.cityName + it.districtName.orEmpty() } ?: ""
        val tracks = mutableListOf<MallLogisticsTrack>()
        if (s != null && done >= 1) tracks += MallLogisticsTrack("产地仓", s.step(1).format(fmt), "PICKUP", "产地仓", "商家已发货，快递员已揽件")
        if (s != null && done >= 2) tracks += MallLogisticsTrack(order.address?.cityName, s.step(2).format(fmt), "IN_TRANSIT", "${order.address?.cityName.orEmpty()}转运中心", "快件已到达转运中心，正在派送途中")
        if (s != null && done >= 3) tracks += MallLogisticsTrack(city, s.step(3).format(fmt), "DELIVERED", "${city}营业点", "快件已送达，请确认收货")
        val received = s?.receivedAt
        if (received != null) tracks += MallLogisticsTrack(city, received.format(fmt), "RECEIVED", null, "收件人已确认收货")
        val status = when {
            received != null -> "RECEIVED"
            done >= 3 -> "DELIVERED"
            done == 2 -> "IN_TRANSIT"
            done == 1 -> "PICKUP"
            else -> "PENDING"
        }
        return MallLogisticsInfo(
            id = order.id, orderId = order.id, orderNo = order.orderNo, status = status,
            logisticsCompany = if (done >= 1) COMPANY else null, trackingNumber = if (done >= 1) s?.trackingNumber else null,
            pickupTime = s?.takeIf { done >= 1 }?.step(1)?.format(fmt), shippedTime = s?.takeIf { done >= 1 }?.step(1)?.format(fmt),
            deliveredTime = s?.takeIf { done >= 3 }?.step(3)?.format(fmt), estimatedDeliveryTime = s?.step(3)?.format(fmt),
            orderStatus = order.status, tracks = tracks.reversed(),
        )
    }

    companion object {
        const val COMPANY = "顺丰速运"
        /** Time between the courier's steps; the first step (the shop ships) comes this long after the order is placed. */
        const val STEP_MS = 2000L
    }
}
