// Stand-in for the app's backend (used by the tests and the start): shipping an exchanged item by a
// booked pickup, and the lists of trades waiting for a review and reviewed.
package com.seldenix.trade.stub

import com.seldenix.trade.data.model.*

/**
 * The sender books a pickup for an exchanged item that waits to be sent: it is shipped, and the
 * receiver then finds it among the goods on the way.
 */
fun StubData.ship(u: UserRec, r: ShipRequest): ShipResponse {
    val l = logistics.values.lastOrNull { it.itemId == r.itemId.toLong() && it.senderId == u.id } ?: refuse("物流记录不存在")
    if (l.status != "PENDING") refuse("该物品已发货")
    if (addresses[u.id].orEmpty().none { it.id == r.senderAddressId.toLong() }) refuse("寄件地址不存在")
    if (r.startDate.isBlank() || r.endDate.isBlank() || r.endDate < r.startDate) refuse("请选择上门时间")
    val now = now()
    l.status = "SHIPPED"
    l.pickupTime = r.startDate
    l.shippedTime = now
    l.tracks += Track(cityOf(l.itemId), now, l.tracks.size + 1, "SHIPPED", "已预约上门取件（${r.startDate} 至 ${r.endDate}），快递已揽收", now)
    val t = l.toTracking()
    return ShipResponse(
        l.id,
        ShipRespVo(l.id, l.itemId, u.id, t.logisticsCompany.orEmpty(), l.trackingNumber, l.status, t.statusDescription.orEmpty(), r.startDate, now, null, t.estimatedDeliveryTime.orEmpty(), l.createdAt),
    )
}

/** Received trades the user has not reviewed yet, and the user's reviews. */
fun StubData.evaluationLists(u: UserRec): EvaluationResp {
    val done = evaluations.filter { it.evaluation.reviewerId.toLong() == u.id }.map { it.evaluation }.sortedByDescending { it.id }
    val pending = logistics.values
        .filter { l -> l.receiverId == u.id && l.status == "RECEIVED" && done.none { it.logisticsId.toLong() == l.id } }
        .sortedByDescending { it.id }
        .map { l ->
            val i = items.getValue(l.itemId)
            Evaluation(0, u.id.toInt(), l.senderId.toInt(), l.itemId.toInt(), l.id.toInt(), 0, "PENDING", l.deliveredTime.orEmpty(), i.req.title, i.req.imageUrls.orEmpty())
        }
    return EvaluationResp(pending, done, pending.size, done.size)
}

/** The shipping and review endpoints; [data] is read per call, since the server loads it on start. */
fun trackingRoutes(data: () -> StubData) = listOf(
    Route("POST", Regex("/api/logistics/ship"), true) { ok(data().ship(me, body()), "已预约上门取件") },
    Route("GET", Regex("/api/evaluations"), true) { ok(data().evaluationLists(me)) },
)
