/*
 * Shows a modal bottom sheet of addresses in which tapping an entry only reports its id through
 * onAddressClick; the caller owns selectedId and passes it back in, so the highlight moves only
 * when the caller updates it. The confirm button just calls onConfirm with no argument, leaving
 * the caller to read its own pending id. The body has three states: a spinner while loading with
 * nothing to show yet, an empty hint, or a height-capped lazy list whose entries are drawn by
 * AddressSelectionItem.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.seldenix.trade.data.model.Address

/**
 * 收货地址选择弹窗：列出地址，点选只改变待选 id（[onAddressClick]），确认后由 [onConfirm] 采用；
 * 「管理」进入地址管理页。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReceiveAddressSheet(
    addresses: List<Address>,
    isLoading: Boolean,
    selectedId: Long?,
    onDismiss: () -> Unit,
    onManageAddresses: () -> Unit,
    onAddressClick: (Long) -> Unit,
    onConfirm: () -> Unit,
    title: String
) {
    // The sheet stays as long as the caller keeps composing it; a swipe or outside tap only calls
    // onDismiss.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                TextButton(onClick = onManageAddresses) { Text("管理") }
            }
            when {
                // The spinner is shown only when there is nothing to list yet; during a reload
                // with addresses already present the old list stays visible.
                isLoading && addresses.isEmpty() -> {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                // Reached when not loading and the list is empty, so the user is told to add an
                // address instead of seeing a blank sheet.
                addresses.isEmpty() -> {
                    Text(
                        text = "暂无收货地址，请先添加",
                        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                else -> {
                    // The item content is rebuilt whenever the list, the selected id or the click
                    // callback changes, so a new selectedId updates every radio state.
                    val itemContent = remember(addresses, selectedId, onAddressClick) {
                        ReceiveAddressSheetItemContent(addresses, selectedId, onAddressClick)
                    }
                    // The 360 dp cap makes long lists scroll inside the sheet while the confirm
                    // button stays visible below them.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Keys come from address ids, so each id must be unique in the list, as
                        // LazyColumn requires distinct keys; every row shares one content type.
                        items(
                            count = addresses.size,
                            key = ReceiveAddressSheetKeyFunction({ it.id }, addresses),
                            contentType = ReceiveAddressSheetContentTypeFunction({ "address" }, addresses)
                        ) { index -> itemContent(this, index) }
                    }
                }
            }
            // The confirm button is always enabled, also with an empty list or no selection, so
            // the caller's onConfirm sees whatever selectedId it holds.
            Button(
                onClick = onConfirm,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp)
            ) {
                Text("确认")
            }
        }
    }
}

/** One address of the sheet; the picked one is outlined in the primary colour. */
@Composable
fun AddressSelectionItem(address: Address, isSelected: Boolean, onClick: () -> Unit) {
    // The whole card is clickable, and the radio button calls the same onClick, so tapping either
    // reports this address.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(
            1.dp,
            if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
        )
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = isSelected, onClick = onClick)
            Column(modifier = Modifier.weight(1f)) {
                // The first line joins contact name and phone with two spaces and appends "  默认"
                // for the default address.
                Text(
                    text = "${address.contactName}  ${address.contactPhone}" + if (address.isDefault) "  默认" else "",
                    fontWeight = FontWeight.SemiBold
                )
                // The address parts are joined without separators; a null district adds nothing
                // through orEmpty.
                Text(
                    text = "${address.provinceName}${address.cityName}${address.districtName.orEmpty()}${address.detailAddress}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
