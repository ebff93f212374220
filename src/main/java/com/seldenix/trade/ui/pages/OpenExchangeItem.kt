/*
 * Opens the detail screen of an exchanged item by passing its itemId to the navigator's
 * item-detail helper.
 */
package com.seldenix.trade.ui.pages

import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.ItemInfo
import com.seldenix.trade.ui.navigation.openItemDetailById

internal suspend fun openExchangeItem(
    itemNavigator: Navigator,
    item: ItemInfo
) {
    itemNavigator.openItemDetailById(item.itemId)
}
