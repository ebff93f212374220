/*
 * A callback bound to one date. Invoking it writes that date into the shared MutableState, and
 * anything reading that state recomposes with the new selection.
 */
package com.seldenix.trade.ui.components

import androidx.compose.runtime.MutableState
import kotlinx.datetime.LocalDate

/**
 * 上门时间日期点击回调。
 * 点击时将选中日期更新为当前日期。
 *
 * @param selectedDateState 当前选中的日期。
 * @param date 被点击的日期。
 */
internal class PickupTimeDateAction(
    private val selectedDateState: MutableState<LocalDate>,
    private val date: LocalDate,
) : () -> Unit {
    override operator fun invoke() {
        selectedDateState.value = date
    }
}
