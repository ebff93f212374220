package com.seldenix.trade.ui.pages

internal class ImageClickAction(
    private val onImageClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    /**
     * Fixes the index at construction, so the handler takes no arguments.
     */
    override fun invoke() {
        onImageClick(index)
    }
}
