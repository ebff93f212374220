/*
 * Chooses between the box detail page and the regular item page from an item's blind-box flag, and
 * filters a user's active items for exchange. openItemDetailById fetches the flag before it calls
 * openItemDetail.
 */
package com.seldenix.trade.ui.navigation

import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.pages.BoxDetailPage
import com.seldenix.trade.ui.pages.ItemDetailPage

internal fun Item.isBlindBoxItem(): Boolean = isBlindBox == true

/**
 * Null counts as false on both sides, so a null flag matches false.
 */
internal fun isMatchingExchangeType(targetIsBlindBox: Boolean?, myItemIsBlindBox: Boolean?): Boolean =
    (targetIsBlindBox == true) == (myItemIsBlindBox == true)

internal fun List<Item>.filterExchangeableItems(currentUserId: Int?, requireBlindBox: Boolean): List<Item> =
    filter { item ->
        currentUserId != null &&
            item.userId == currentUserId &&
            item.status == "ACTIVE" &&
            item.isBlindBoxItem() == requireBlindBox
    }

fun Navigator.openItemDetail(itemId: Long, isBlindBox: Boolean? = false) {
    if (isBlindBox == true) {
        push(BoxDetailPage(itemId))
    } else {
        push(ItemDetailPage(itemId))
    }
}

suspend fun Navigator.openItemDetailById(itemId: Long) {
    val response = ApiService.getItemDetail(itemId).getOrNull()
    // A failed request or missing data gives a null flag, which opens the regular item page.
    openItemDetail(itemId, response?.data?.isBlindBox)
}
