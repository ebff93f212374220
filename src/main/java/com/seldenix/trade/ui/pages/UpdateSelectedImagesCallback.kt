/*
 * Hands each full list of selected image strings, as given, to
 * PublishPageViewModel.updateSelectedImages.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

internal class UpdateSelectedImagesCallback(private val viewModel: PublishPageViewModel) : (List<String>) -> Unit {
	override fun invoke(images: List<String>) {
		viewModel.updateSelectedImages(images)
	}
}
