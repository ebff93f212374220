/*
 * Books a courier pickup for one item: addresses are loaded once on entry and the default one, or
 * else the first, is preselected, then the user picks a date and time slot and may add a remark.
 * The main button only opens a confirm dialog; its confirm action builds a ShipRequest from the
 * current choices and calls ApiService.ship. On success onShippingSuccess runs and the page pops;
 * on failure the dialog closes and an error text appears above the button.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.ShipRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.PickupTimeSelector
import com.seldenix.trade.ui.components.pickupSlots
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

/**
 * 预约上门取件：选寄件地址和上门时间，确认后发货
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SchedulePickupPage(itemId: Int, itemTitle: String, onShippingSuccess: () -> Unit) {
    val navigator = LocalNavigator.currentOrThrow
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val isLoadingAddresses = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val addresses = remember { mutableStateOf<List<Address>>(emptyList()) }
    // Null until addresses are loaded and one is picked; the main button stays disabled while it
    // is null.
    var senderAddressId by remember { mutableStateOf<Long?>(null) }
    // remember computes today's date in the device time zone once, on the first composition, and
    // keeps it until the user picks another date.
    val selectedDate = remember { mutableStateOf(Clock.System.todayIn(TimeZone.currentSystemDefault())) }
    // Index into pickupSlots, so 0 selects the first slot.
    val selectedSlot = remember { mutableIntStateOf(0) }
    var remark by remember { mutableStateOf("") }
    var showConfirmDialog by remember { mutableStateOf(false) }
    var isShipping by remember { mutableStateOf(false) }

    // Runs once when the page enters composition; the preselection uses the list loadAddresses
    // filled, for example [A, B(default)] gives B, no default gives A, and an empty list gives
    // null.
    LaunchedEffect(Unit) {
        loadAddresses(isLoadingAddresses, errorMessage, addresses)
        senderAddressId = (addresses.value.firstOrNull { it.isDefault } ?: addresses.value.firstOrNull())?.id
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("预约上门取件") },
                navigationIcon = { IconButton(onClick = { navigator.pop() }, content = arrowBackIcon) }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .pointerInput(Unit) { detectTapToClearFocus(focusManager) }
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(itemTitle, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Text("寄件地址", style = MaterialTheme.typography.titleSmall)
            // Tapping an address only changes the local selection; nothing is sent until the
            // dialog is confirmed.
            AddressChoiceList(addresses.value, senderAddressId, isLoadingAddresses.value) { senderAddressId = it }
            // The selector gets the two state objects and writes the chosen date and slot into
            // them directly.
            PickupTimeSelector(selectedDate, selectedSlot)
            Text("顺丰速运 · 寄付", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            OutlinedTextField(
                value = remark,
                onValueChange = { remark = it },
                label = { Text("备注") },
                modifier = Modifier.fillMaxWidth()
            )
            errorMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Opens the confirm dialog only; shipping starts from the dialog's confirm button.
            Button(
                onClick = { showConfirmDialog = true },
                enabled = senderAddressId != null && !isShipping,
                modifier = Modifier.fillMaxWidth()
            ) { Text("预约上门取件") }
        }
    }

    if (showConfirmDialog) {
        // The chosen slot is split into its start and end times, which fill both the dialog text
        // and the request dates.
        val (start, end) = pickupSlots[selectedSlot.intValue]
        AlertDialog(
            onDismissRequest = { showConfirmDialog = false },
            title = confirmShipmentTitle,
            text = { Text("快递员将于 ${selectedDate.value} $start-$end 上门取件") },
            confirmButton = {
                TextButton(
                    enabled = !isShipping,
                    onClick = {
                        scope.launch {
                            // isShipping disables both the dialog confirm and the main button
                            // until the ship call returns.
                            isShipping = true
                            errorMessage.value = null
                            // The dates join the ISO year-month-day text of the date, a space and
                            // the slot time followed by ":00"; the Long address id is narrowed to
                            // Int, and the main button opens this dialog only when an id is
                            // chosen.
                            val request = ShipRequest(
                                itemId = itemId,
                                senderAddressId = senderAddressId!!.toInt(),
                                payType = 1,
                                startDate = "${selectedDate.value} $start:00",
                                endDate = "${selectedDate.value} $end:00",
                                goodsName = itemTitle,
                                shipperCode = "SF",
                                remark = remark
                            )
                            // ship returns a Result; getOrNull gives null on failure, which the
                            // check below treats like an unsuccessful response.
                            val result = ApiService.ship(request)
                            val response = result.getOrNull()
                            // Both flags are reset before the outcome is checked, so the dialog
                            // closes and the buttons re-enable on success and failure alike.
                            isShipping = false
                            showConfirmDialog = false
                            // Success requires a response whose success flag is true; the callback
                            // runs before the page is popped.
                            if (response?.success == true) {
                                onShippingSuccess()
                                navigator.pop()
                            } else {
                                // The error text prefers the server message, then the exception
                                // message, then the fixed fallback.
                                errorMessage.value = response?.message ?: result.exceptionOrNull()?.message ?: "预约失败"
                            }
                        }
                    }
                ) { Text("确认") }
            },
            dismissButton = { TextButton(onClick = { showConfirmDialog = false }, content = cancelButton) }
        )
    }
}
