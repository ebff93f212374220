/*
 * Binds a fixed index to a shared callback, giving each image a parameterless click handler.
 */
package com.seldenix.trade.ui.pages

// Click handler for one detail image; forwards its index to onImageClick.
internal class MallDetailImageClick(
    private val onImageClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onImageClick(index)
    }
}
