/*
 * Joins the waitlist for a tier and shows the server's message as a toast in either outcome; only
 * on success does it reload the overview, draw records and invitees through refreshAll.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.data.model.KoiInviteeData
import com.seldenix.trade.data.model.KoiOverviewData
import com.seldenix.trade.data.model.KoiRewardRecordData
import com.seldenix.trade.data.model.KoiTierData
import com.seldenix.trade.data.service.ApiService

internal suspend fun joinWaitlistAction(
    tier: KoiTierData,
    toastMessage: MutableState<String?>,
    loading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    overview: MutableState<KoiOverviewData?>,
    drawRecords: MutableState<List<KoiRewardRecordData>>,
    invitees: MutableState<List<KoiInviteeData>>
) {
    // Only the tier number is sent, because joining needs no address or contact data.
    ApiService.joinKoiWaitlist(tier.tier)
        .onSuccess {
            toastMessage.value = it.message
            refreshAll(loading, errorMessage, overview, drawRecords, invitees)
        }
        .onFailure {
            // The failure's message is passed through unchanged and may be null.
            toastMessage.value = it.message
        }
}
