package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// 指向 PublishPageViewModel.updateExchangeCondition 的绑定函数引用
internal class UpdateExchangeConditionFunction(model: PublishPageViewModel) :
    FunctionReferenceImpl(1, model, PublishPageViewModel::class.java, "updateExchangeCondition", "updateExchangeCondition(Ljava/lang/String;)V", 0),
    Function1<String, Unit> {
    /**
     * The receiver is the view model bound at construction; each call passes the string unchanged
     * to updateExchangeCondition.
     */
    override fun invoke(p1: String) {
        (receiver as PublishPageViewModel).updateExchangeCondition(p1)
    }
}
