package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

// 指向 PublishPageViewModel.updateExchangeCondition 的绑定函数引用
internal class UpdateExchangeConditionFunction(private val viewModel: PublishPageViewModel) :
    (String) -> Unit {
    /**
     * The view model is the one bound at construction; each call passes the string unchanged
     * to updateExchangeCondition.
     */
    override fun invoke(condition: String) {
        viewModel.updateExchangeCondition(condition)
    }
}
