/*
 * Wraps the appeal form as a Voyager screen: the constructor holds the arguments, and Content
 * forwards each one unchanged to AppealPage whenever the navigator renders it.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * Only logisticsId, itemTitle and itemImage are required; the defaults give appealId 0, supplement
 * mode off, and an empty reason and image list.
 */
class AppealScreen(
    private val logisticsId: Int,
    private val itemTitle: String,
    private val itemImage: String,
    private val appealId: Int = 0,
     private val isSupplementMode: Boolean = false,
     private val existingReason: String = "",
     private val existingImages: List<String> = emptyList()
 ) : Screen {
    @Composable
    override fun Content() {
        AppealPage(
            logisticsId = logisticsId,
            itemTitle = itemTitle,
            itemImage = itemImage,
            appealId = appealId,
            isSupplementMode = isSupplementMode,
            existingReason = existingReason,
            existingImages = existingImages
        )
    }
}
