/*
 * Title callback that sends every value directly to PublishPageViewModel.updateTitle.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

internal class UpdateTitleCallback(private val viewModel: PublishPageViewModel) : (String) -> Unit {
	override fun invoke(title: String) {
		viewModel.updateTitle(title)
	}
}
