/*
 * Renders one hot topic as a small card: the entry at the given index is cast to String and shown
 * as a medium label with padding inside a Material Card.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HotTopicItemContent(
    private val items: List<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the index is outside items or the entry is not a String.
        val topic = items[index] as String
        // The background uses the theme's outlineVariant color and the text uses
        // onPrimaryContainer, so both follow the current MaterialTheme.
        Card(
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.outlineVariant)
        ) {
            // The 12dp horizontal and 8dp vertical padding sits inside the card, around the text.
            Text(
                text = topic,
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
