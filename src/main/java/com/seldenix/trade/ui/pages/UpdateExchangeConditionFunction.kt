package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

// 指向 PublishPageViewModel.updateExchangeCondition 的绑定函数引用
internal class UpdateExchangeConditionFunction(private val receiver: PublishPageViewModel) :
    (String) -> Unit {
    /**
     * The receiver is the view model bound at construction; each call passes the string unchanged
     * to updateExchangeCondition.
     */
    override fun invoke(p1: String) {
        (receiver as PublishPageViewModel).updateExchangeCondition(p1)
    }
}
