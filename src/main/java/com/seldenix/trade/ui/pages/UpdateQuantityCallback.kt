/*
 * Passes quantity as raw, unparsed text to PublishPageViewModel.updateQuantity on each call.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

internal class UpdateQuantityCallback(private val viewModel: PublishPageViewModel) : (String) -> Unit {
	override fun invoke(quantity: String) {
		viewModel.updateQuantity(quantity)
	}
}
