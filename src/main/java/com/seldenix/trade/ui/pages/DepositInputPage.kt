package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.UpdateDepositRequest
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.DepositInfoSheet
import com.seldenix.trade.ui.utils.DrawableIcons
import kotlinx.coroutines.launch

/**
 * 设置已发布物品的押金：是否需要押金与金额，保存后返回
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DepositInputPage(itemId: Long) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    var requireDeposit by remember { mutableStateOf(false) }
    var amount by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    var saving by remember { mutableStateOf(false) }
    var showDepositInfo by remember { mutableStateOf(false) }

    // Starts from the item's current deposit.
    LaunchedEffect(itemId) {
        ApiService.getItemDetail(itemId).getOrNull()?.data?.let { detail ->
            requireDeposit = detail.requireDeposit == true
            amount = detail.depositAmount.orEmpty()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("设置押金") },
                navigationIcon = { IconButton(onClick = { navigator.pop() }) { DrawableIcons.ArrowBack() } }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("需要押金", style = MaterialTheme.typography.bodyLarge)
                IconButton(onClick = { showDepositInfo = true }) {
                    DrawableIcons.Info(tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.End) {
                    Switch(checked = requireDeposit, onCheckedChange = { requireDeposit = it })
                }
            }
            if (requireDeposit) {
                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it },
                    label = { Text("押金金额（元）") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = {
                    scope.launch {
                        saving = true
                        val result = ApiService.updateItemDeposit(
                            itemId,
                            UpdateDepositRequest(requireDeposit, amount.toDoubleOrNull() ?: 0.0)
                        )
                        saving = false
                        val response = result.getOrNull()
                        if (response?.success == true) navigator.pop()
                        else message = response?.message ?: result.exceptionOrNull()?.message ?: "保存失败"
                    }
                },
                enabled = !saving,
                modifier = Modifier.fillMaxWidth()
            ) { Text("保存") }
        }
    }

    if (showDepositInfo) DepositInfoSheet(onDismiss = { showDepositInfo = false })
}
