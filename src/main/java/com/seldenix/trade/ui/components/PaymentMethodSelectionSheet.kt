/*
 * Sheet with two outlined buttons, one for WeChat Pay and one for Alipay. Each button only calls
 * its callback; closing the sheet is left to the caller, either through the onDismiss it passes in
 * or through its own state. The title sits above the buttons, with 16dp and 12dp gaps and 24dp of
 * bottom padding.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 支付方式选择弹窗：微信支付或支付宝。
 * Drags on the content are swallowed, so the sheet is closed only by a tap outside or back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentMethodSelectionSheet(
    onDismiss: () -> Unit,
    onWechatPay: () -> Unit,
    onAlipay: () -> Unit
) {
    // sheetGesturesEnabled = false turns off the sheet's own drag handling, so it cannot be swiped
    // away.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetGesturesEnabled = false) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit, PaymentMethodSelectionSheetDragHandler)
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
        ) {
            Text(
                text = "选择支付方式",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // Both buttons share the same width and 12dp corners, so they line up as equals.
            Spacer(Modifier.height(16.dp))
            OutlinedButton(onClick = onWechatPay, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                Text("微信支付")
            }
            Spacer(Modifier.height(12.dp))
            OutlinedButton(onClick = onAlipay, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                Text("支付宝")
            }
        }
    }
}
