package com.seldenix.trade.ui.pages

/**
 * Binds one item's index so click() always passes that index.
 */
private class ItemImageClickAction(private val onImageClick: (Int) -> Unit, private val index: Int) {
    fun click() {
        onImageClick(index)
    }
}
