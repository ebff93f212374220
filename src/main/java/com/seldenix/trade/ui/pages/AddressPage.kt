/*
 * Manages the user's saved addresses: it loads them into page-local state, lists them with a
 * delete button each, and opens an add screen from the bottom bar. loadAddresses fills isLoading,
 * errorMessage and addresses. reload runs it again in the page scope and is handed to
 * AddAddressScreen as its creation callback. Deleting takes two steps: a row's action stores the
 * address in selectedAddress and raises showDeleteDialog, and the dialog's confirm runs
 * performDelete with those states and reload.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.ui.utils.DrawableIcons
import kotlinx.coroutines.launch

/**
 * 收货地址管理：列表、删除、新增
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddressPage() {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    // The page state is held as remembered MutableState objects rather than delegated vars, so the
    // holders themselves can be handed to loadAddresses, performDelete and AddressItemContent.
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val addresses = remember { mutableStateOf<List<Address>>(emptyList()) }
    val isDeleting = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val selectedAddress = remember { mutableStateOf<Address?>(null) }

    // Wraps loadAddresses in scope.launch so it can be called from plain callbacks such as the add
    // screen's onAddressCreated.
    val reload: () -> Unit = { scope.launch { loadAddresses(isLoading, errorMessage, addresses) } }
    // Only records which address to delete and opens the dialog; nothing is removed until the
    // dialog is confirmed.
    val showDeleteConfirmDialog: (Address) -> Unit = { address ->
        selectedAddress.value = address
        showDeleteDialog.value = true
    }

    // Runs each time the page is shown again, e.g. after an address was added.
    LaunchedEffect(Unit) { loadAddresses(isLoading, errorMessage, addresses) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("收货地址", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                }
            )
        },
        bottomBar = {
            Surface(tonalElevation = 2.dp) {
                Button(
                    onClick = { navigator.push(AddAddressScreen(onAddressCreated = reload)) },
                    modifier = Modifier.fillMaxWidth().padding(16.dp).height(48.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    DrawableIcons.Add(size = 20.dp)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("新增收货地址")
                }
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Read once, so every branch below and the row helpers work on the same list snapshot.
            val list = addresses.value
            // The spinner shows only while the list is empty, so a reload keeps loaded addresses
            // on screen. errorMessage has two roles: with no addresses it replaces "暂无收货地址", and
            // with addresses it appears in the error colour above the list.
            when {
                isLoading.value && list.isEmpty() -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                list.isEmpty() -> Text(
                    text = errorMessage.value ?: "暂无收货地址",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.align(Alignment.Center)
                )
                else -> Column {
                    errorMessage.value?.let {
                        Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp))
                    }
                    // list is addresses.value itself, so AddressItemContent's size check against
                    // addresses matches the row count.
                    val itemContent = AddressItemContent(list, showDeleteConfirmDialog, addresses)
                    LazyColumn(contentPadding = PaddingValues(16.dp)) {
                        // Rows are keyed by address.id, and LazyColumn rejects duplicate keys, so
                        // ids must be unique within the list. Every row gets a null content type.
                        items(
                            count = list.size,
                            key = AddressItemKey({ _, address -> address.id }, list),
                            contentType = AddressItemContentType(list)
                        ) { index -> itemContent(this, index) }
                    }
                }
            }
        }
    }

    // Copied into a local so the non-null smart cast holds inside the dialog's lambdas. The dialog
    // shows only when the flag is set and an address was chosen.
    val address = selectedAddress.value
    if (showDeleteDialog.value && address != null) {
        // Both ways of dismissing, an outside tap or back and the cancel button, clear the flag
        // and the chosen address together.
        AlertDialog(
            onDismissRequest = {
                showDeleteDialog.value = false
                selectedAddress.value = null
            },
            title = { Text("删除地址") },
            text = { Text("确定删除该收货地址吗？") },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            // This runs in the page scope, not the dialog's, so the delete is not
                            // tied to the dialog staying in composition. The confirm button stays
                            // disabled while isDeleting is true.
                            performDelete(address, isDeleting, errorMessage, reload, showDeleteDialog, selectedAddress)
                        }
                    },
                    enabled = !isDeleting.value
                ) { Text("删除", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = {
                    showDeleteDialog.value = false
                    selectedAddress.value = null
                }) { Text("取消") }
            }
        )
    }
}

/**
 * 地址卡片：联系人、电话、完整地址，默认标记，删除按钮
 */
@Composable
internal fun AddressItem(address: Address, onDelete: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(address.contactName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(address.contactPhone, style = MaterialTheme.typography.bodyMedium)
                    // The tag and its spacer are added together, so rows that aren't the default
                    // have no trailing gap.
                    if (address.isDefault) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            "默认",
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
                // The address parts are joined the same way as in the address choice list: no
                // separators, and a null district adds nothing.
                Text(
                    text = address.provinceName + address.cityName + address.districtName.orEmpty() + address.detailAddress,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The icon only calls onDelete; what deleting does is up to the caller.
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = "删除地址")
            }
        }
    }
}
