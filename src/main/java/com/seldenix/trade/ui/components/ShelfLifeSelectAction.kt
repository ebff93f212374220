/*
 * Click callback that stores its fixed day count into the shared selection state when invoked.
 */
package com.seldenix.trade.ui.components

import androidx.compose.runtime.MutableState

internal class ShelfLifeSelectAction(
    private val days: Int,
    private val selectedShelfLife: MutableState<Int?> // 传入状态变量
) : () -> Unit {
    override fun invoke() {
        selectedShelfLife.value = days
    }
}
