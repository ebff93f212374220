/*
 * Builds an alert dialog that announces a newer version from a VersionInfo, with button labels
 * taken from updateNowLabel and updateLaterLabel. Tapping outside or pressing back calls
 * onDismiss, the same as the later button. Neither action hides the dialog by itself, so the
 * caller must stop composing it.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.seldenix.trade.data.model.VersionInfo

/**
 * 新版本提示：版本号、大小与更新说明，「稍后更新」关闭，「立即更新」打开下载地址
 */
@Composable
fun VersionUpdateDialog(
    versionInfo: VersionInfo,
    onDismiss: () -> Unit,
    onUpdate: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text("发现新版本 v${versionInfo.versionName}", fontWeight = FontWeight.Bold)
        },
        text = {
            Column {
                // size and releaseDate are optional, and each line is left out entirely when its
                // value is null rather than shown empty.
                versionInfo.size?.let {
                    Text("大小：$it", style = MaterialTheme.typography.bodySmall)
                }
                versionInfo.releaseDate?.let {
                    Text("发布日期：$it", style = MaterialTheme.typography.bodySmall)
                }
                // The 8 dp gap is added only together with the notes, so a dialog without notes
                // has no trailing space.
                if (versionInfo.updateMessage.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(versionInfo.updateMessage, style = MaterialTheme.typography.bodyMedium)
                }
            }
        },
        confirmButton = {
            Button(onClick = onUpdate, content = updateNowLabel)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = updateLaterLabel)
        }
    )
}
