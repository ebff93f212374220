/*
 * Copies the invite share text to the clipboard and flags success, falling back to the overview's
 * share URL.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import com.seldenix.trade.copyToClipboard
import com.seldenix.trade.data.model.KoiOverviewData
import com.seldenix.trade.data.service.ApiService

internal suspend fun copyInviteLinkAction(
    data: KoiOverviewData,
    copySuccess: MutableState<Boolean>
) {
    ApiService.getKoiInviteLink()
        .onSuccess {
            // The server's shareText is preferred; if the response body or its shareText is null,
            // data.shareUrl is used instead.
            val shareText = it.data?.shareText
                ?: data.shareUrl
            copyToClipboard(shareText)
            copySuccess.value = true
        }
        .onFailure {
            // Fall back to the overview's share URL when the link request fails
            copyToClipboard(data.shareUrl)
            copySuccess.value = true
        }
}
