/*
 * Shows the app name and installed version, runs one update check when the page enters
 * composition, and lets the user repeat it with a button. A remembered VersionCheckViewModel
 * supplies isLoading, errorMessage and hasUpdate for the status line. The check's callback stores
 * any newer VersionInfo in updateInfo, and a non-null updateInfo shows VersionUpdateDialog until
 * either action clears it.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.seldenix.trade.R
import com.seldenix.trade.data.model.VersionInfo
import com.seldenix.trade.getAppVersion
import com.seldenix.trade.rememberOpenUrl
import com.seldenix.trade.ui.components.VersionUpdateDialog
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.ui.viewmodel.VersionCheckViewModel

import kotlinx.coroutines.launch

/**
 * 关于我们：应用名称、当前版本，进入时检查新版本
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutPage() {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val openUrl = rememberOpenUrl()
    // Because it is remembered, the view model and its check state last as long as this page stays
    // in composition and start fresh on the next visit.
    val versionCheck = remember { VersionCheckViewModel() }
    // getAppVersion() is called only once, and its pair is shown as, for example, "版本 v1.2.0
    // (12)".
    val (versionName, versionCode) = remember { getAppVersion() }
    var updateInfo by remember { mutableStateOf<VersionInfo?>(null) }
    // Stays false until the automatic checkVersionUpdate call has returned, so "已是最新版本" can't
    // appear before any check has run.
    var checked by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once per entry into composition and not on recomposition.
    LaunchedEffect(Unit) {
        versionCheck.checkVersionUpdate { updateInfo = it }
        checked = true
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("关于我们") },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        DrawableIcons.ArrowBack(size = 24.dp, tint = MaterialTheme.colorScheme.primary)
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                stringResource(R.string.app_name),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            Text("版本 v$versionName ($versionCode)", style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(24.dp))
            // At most one status shows, chosen in order: loading beats an error, and the
            // up-to-date text needs a finished first check with no update. When an update exists,
            // none of them shows.
            when {
                versionCheck.isLoading -> CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                versionCheck.errorMessage != null -> Text(
                    versionCheck.errorMessage!!,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
                checked && !versionCheck.hasUpdate -> Text("已是最新版本", style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(12.dp))
            // A manual check uses the same callback as the automatic one. The button is disabled
            // while isLoading is true, so no second check can start from here during a running
            // one.
            OutlinedButton(
                onClick = { scope.launch { versionCheck.checkVersionUpdate { updateInfo = it } } },
                enabled = !versionCheck.isLoading
            ) {
                Text("检查更新")
            }
        }
    }

    // info is captured by let, so onUpdate can clear updateInfo to hide the dialog and still open
    // the captured downloadUrl.
    updateInfo?.let { info ->
        VersionUpdateDialog(
            versionInfo = info,
            onDismiss = { updateInfo = null },
            onUpdate = {
                updateInfo = null
                openUrl(info.downloadUrl)
            }
        )
    }
}
