/*
 * Voyager screen that holds reviewer, reviewee, item and logistics ids plus item title and image,
 * and passes them unchanged to ReviewPage.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * 评价页面
 */

class ReviewScreen(
    private val reviewerId: Int,
    private val revieweeId: Int,
    private val itemId: Int,
    private val logisticsId: Int,
    private val itemTitle: String,
    private val itemImage: String
) : Screen {
    @Composable
    override fun Content() {
        // Named arguments keep the four Int ids from being swapped by position.
        ReviewPage(
            reviewerId = reviewerId,
            revieweeId = revieweeId,
            itemId = itemId,
            logisticsId = logisticsId,
            itemTitle = itemTitle,
            itemImage = itemImage
        )
    }
}
