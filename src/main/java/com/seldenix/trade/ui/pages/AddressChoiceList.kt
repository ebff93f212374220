/*
 * Lists the addresses as radio rows and reports the chosen address id through onSelect; the caller
 * keeps the selection and passes it back as selectedAddressId.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.seldenix.trade.data.model.Address

/**
 * The user's addresses to pick one from (exchange receive address, pickup address).
 */
@Composable
internal fun AddressChoiceList(
    addresses: List<Address>,
    selectedAddressId: Long?,
    isLoading: Boolean,
    onSelect: (Long) -> Unit
) {
    // The spinner shows only while loading with nothing to display yet. Addresses that already
    // exist stay listed during a reload, and an empty list that isn't loading shows a hint to add
    // one first.
    when {
        isLoading && addresses.isEmpty() -> CircularProgressIndicator()
        addresses.isEmpty() -> Text("暂无地址，请先在地址管理中添加", color = MaterialTheme.colorScheme.onSurfaceVariant)
        else -> Column {
            addresses.forEach { address ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onSelect(address.id) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The row and the radio button send the same id, and a null selectedAddressId
                    // leaves every row unchecked.
                    RadioButton(selected = selectedAddressId == address.id, onClick = { onSelect(address.id) })
                    Column {
                        Text("${address.contactName} ${address.contactPhone}", style = MaterialTheme.typography.bodyMedium)
                        // The parts are joined with no separators and a null district adds
                        // nothing, e.g. "A省" + "B市" + null + "C路1号" gives "A省B市C路1号".
                        Text(
                            address.provinceName + address.cityName + address.districtName.orEmpty() + address.detailAddress,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
