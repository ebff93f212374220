package com.seldenix.trade.ui.pages

import com.seldenix.trade.ui.viewmodel.PublishPageViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

// 是否盲盒选项
internal class UpdateBlindBoxFunction(model: PublishPageViewModel) :
    FunctionReferenceImpl(1, model, PublishPageViewModel::class.java, "updateIsBlindBox", "updateIsBlindBox(Z)V", 0),
    Function1<Boolean, Unit> {
    /**
     * Passes the flag to updateIsBlindBox on the view model bound at construction.
     */
    override fun invoke(p1: Boolean) {
        (receiver as PublishPageViewModel).updateIsBlindBox(p1)
    }
}
