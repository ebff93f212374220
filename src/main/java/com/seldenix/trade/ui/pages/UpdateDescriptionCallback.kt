/*
 * String callback that forwards every description edit directly to
 * PublishPageViewModel.updateDescription.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

internal class UpdateDescriptionCallback(private val viewModel: PublishPageViewModel) : (String) -> Unit {
	override fun invoke(description: String) {
		viewModel.updateDescription(description)
	}
}
