/*
 * Shows a settings card with an icon, a label and a switch that turns the dark theme on or off
 * through the ThemeManager provided by LocalThemeManager. The switch state and the icon are both
 * read from isDarkTheme() on each composition. A change is written back only as an explicit DARK
 * or LIGHT mode.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.ui.theme.ThemeMode
import com.seldenix.trade.ui.utils.DrawableIcons

/**
 * 设置页的深色模式开关：打开为深色，关闭为浅色，选择由 ThemeManager 保存
 */
@Composable
fun ThemeToggle(modifier: Modifier = Modifier) {
    val themeManager = LocalThemeManager.current
    // The icon choice and the switch's checked state both come from this one value, so within a
    // composition they can't disagree.
    val isDark = themeManager.isDarkTheme()
    Card(
        modifier = modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isDark) {
                DrawableIcons.DarkMode(size = 24.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                DrawableIcons.LightMode(size = 24.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) lets the label take the remaining width, which pushes the switch to the
            // row's end.
            Text(
                text = "深色模式",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            // The switch keeps no state of its own; it shows isDark, so its position changes only
            // when isDarkTheme() reports the new mode.
            Switch(
                checked = isDark,
                onCheckedChange = { themeManager.setThemeMode(if (it) ThemeMode.DARK else ThemeMode.LIGHT) }
            )
        }
    }
}
