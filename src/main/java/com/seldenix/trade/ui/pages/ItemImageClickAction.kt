/*
 * Binds a fixed index to a callback, so invoke and click both pass that index to onImageClick.
 */
package com.seldenix.trade.ui.pages

class ItemImageClickAction(
    private val onImageClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onImageClick(index)
    }

    fun click() {
        onImageClick(index)
    }
}
