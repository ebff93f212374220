/*
 * Picker for a courier pickup date and time window. The caller owns both selections as
 * MutableState, and the chips write to them directly. The date row offers today and the next two
 * days. The slot row offers the three pickupSlots windows, and the chosen window is stored as its
 * index.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn

/** The pickup windows a courier can be booked for, as start and end times of a day. */
internal val pickupSlots = listOf("09:00" to "12:00", "12:00" to "15:00", "15:00" to "18:00")

/**
 * 上门取件时间：今天起三天内的日期，再选一个时段（[selectedSlot] 是 [pickupSlots] 的下标）。
 */
@Composable
fun PickupTimeSelector(
    selectedDate: MutableState<LocalDate>,
    selectedSlot: MutableState<Int>,
    modifier: Modifier = Modifier
) {
    // The dates are computed once, at first composition, with no keys. They stay as of that day
    // for as long as this composable remains in composition.
    val dates = remember {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        (0..2).map { today.plus(DatePeriod(days = it)) }
    }
    // If selectedDate is not one of the three dates, no date chip shows as selected.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("上门时间", style = MaterialTheme.typography.titleSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Labels are indexed by position with no zero padding. For today on 3 May, index 0
            // gives "今天 5-3". The click action is remembered per date.
            dates.forEachIndexed { index, date ->
                FilterChip(
                    selected = selectedDate.value == date,
                    onClick = remember(date) { PickupTimeDateAction(selectedDate, date) },
                    label = { Text(listOf("今天", "明天", "后天")[index] + " ${date.monthNumber}-${date.dayOfMonth}") }
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Tapping the second chip stores 1, shown as "12:00-15:00". A selectedSlot outside
            // 0..2 leaves every slot chip unselected.
            pickupSlots.forEachIndexed { index, (start, end) ->
                FilterChip(
                    selected = selectedSlot.value == index,
                    onClick = { selectedSlot.value = index },
                    label = { Text("$start-$end") }
                )
            }
        }
    }
}
