package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.Track
import kotlin.comparisons.compareValues

/**
 * Comparator that sorts tracks by timestamp, newest first.
 */
internal val trackComparator = Comparator<Track> { a, b ->
    compareValues(b.timestamp, a.timestamp)
}
