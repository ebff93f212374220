package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

// 是否盲盒选项
internal class UpdateBlindBoxFunction(private val receiver: PublishPageViewModel) :
    (Boolean) -> Unit {
    /**
     * Passes the flag to updateIsBlindBox on the view model bound at construction.
     */
    override fun invoke(p1: Boolean) {
        (receiver as PublishPageViewModel).updateIsBlindBox(p1)
    }
}
