/*
 * Renders the appeal at a given index of a lazy list as a row. Clicking the row opens AppealScreen
 * in supplement mode only when the appeal is waiting for the user to supplement it.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.model.Appeal
import kotlin.Unit

internal class AppealListItemContent(
    private val items: List<Appeal>,
    private val navigator: cafe.adriel.voyager.navigator.Navigator
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws IndexOutOfBoundsException, so the list's item count must
        // not exceed items.size.
        val appeal = items[index]
        // Clicks on appeals in any other status do nothing.
        AppealItem(
            appeal = appeal,
            onClick = {
                if (appeal.status == "WAITING_USER_SUPPLEMENT") {
                    // A null title and an empty image list both become empty strings, and only the
                    // first image is passed.
                    navigator.push(
                        AppealScreen(
                            logisticsId = appeal.logisticsId,
                            itemTitle = appeal.itemTitle ?: "",
                            itemImage = appeal.itemImage.firstOrNull() ?: "",
                            appealId = appeal.id,
                            isSupplementMode = true,
                            "",
                            emptyList()
                        )
                    )
                }
            }
        )
    }
}
