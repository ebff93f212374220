/*
 * Wraps the view model as a (Boolean) -> Unit callback forwarding each flag to updateIsBlindBox.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

// 是否盲盒选项
internal class UpdateBlindBoxFunction(private val viewModel: PublishPageViewModel) :
    (Boolean) -> Unit {
    override fun invoke(isBlindBox: Boolean) {
        viewModel.updateIsBlindBox(isBlindBox)
    }
}
