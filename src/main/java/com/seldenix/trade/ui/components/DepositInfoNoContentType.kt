package com.seldenix.trade.ui.components

// Объект, который не возвращает тип контента,
// всегда возвращая null
object DepositInfoNoContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
