/*
 * Claims a tier's milestone reward using the address's contact name, phone and formatted full
 * address, and updates Compose state around the request. On success it clears the pending claim
 * tier and reloads all page data through refreshAll; on failure it only sets a toast.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.KoiClaimRequest
import com.seldenix.trade.data.model.KoiInviteeData
import com.seldenix.trade.data.model.KoiOverviewData
import com.seldenix.trade.data.model.KoiRewardRecordData
import com.seldenix.trade.data.model.KoiTierData
import com.seldenix.trade.data.service.ApiService

internal suspend fun claimMilestoneAction(
    tier: KoiTierData,
    address: Address,
    isClaiming: MutableState<Boolean>,
    toastMessage: MutableState<String?>,
    claimTier: MutableState<KoiTierData?>,
    loading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    overview: MutableState<KoiOverviewData?>,
    drawRecords: MutableState<List<KoiRewardRecordData>>,
    invitees: MutableState<List<KoiInviteeData>>
) {
    // Set before the suspending request and reset after either outcome, so the UI can tell that a
    // claim is in flight.
    isClaiming.value = true
    val request = KoiClaimRequest(
        address.contactName,
        address.contactPhone,
        formatAddressFull(address)
    )
    ApiService.claimKoiMilestone(tier.tier, request)
        .onSuccess {
            toastMessage.value = it.message
            claimTier.value = null
            refreshAll(loading, errorMessage, overview, drawRecords, invitees)
        }
        .onFailure {
            // Uses a fixed fallback text when the error carries no message.
            toastMessage.value = it.message ?: "领取失败"
        }
    isClaiming.value = false
}
