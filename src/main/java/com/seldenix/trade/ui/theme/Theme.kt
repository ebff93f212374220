/*
 * Builds the app's Material theme from a saved light/dark choice. SwapTradeTheme makes one
 * ThemeManager per device dark setting, asks it whether to go dark, picks the matching palette and
 * extended colors, and provides both the manager and the extended colors to everything inside.
 * Because mode is Compose state, a call to setThemeMode on the provided manager recomposes the
 * theme with the other scheme, and the choice is also written to storage.
 */
package com.seldenix.trade.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import com.seldenix.trade.data.manager.LocalStorageManager
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import kotlinx.coroutines.runBlocking

enum class ThemeMode { SYSTEM, LIGHT, DARK }

/**
 * The app's light/dark choice, kept under LocalStorageManager's theme_mode. SYSTEM (nothing saved)
 * follows the device setting.
 */
class ThemeManager(
    private val storage: LocalStorageManager = LocalStorageManagerInstance.instance,
    private val systemDark: Boolean = false
) {
    /**
     * The first value is read synchronously at construction. A storage failure, a null, or a saved
     * name that matches no entry exactly falls back to SYSTEM, so "DARK" gives DARK but "dark"
     * gives SYSTEM.
     */
    var mode by mutableStateOf(
        runCatching { runBlocking { storage.getThemeMode() } }.getOrNull()
            ?.let { saved -> ThemeMode.entries.firstOrNull { it.name == saved } }
            ?: ThemeMode.SYSTEM
    )
        private set

    /**
     * For SYSTEM the answer is the systemDark flag fixed when the manager was built, not a live
     * reading of the device.
     */
    fun isDarkTheme(): Boolean = when (mode) {
        ThemeMode.SYSTEM -> systemDark
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }

    /**
     * The state is set before the save, so the UI switches even if the write fails; runCatching
     * swallows that failure.
     */
    fun setThemeMode(mode: ThemeMode) {
        this.mode = mode
        // The preferences write itself is asynchronous (apply), so this does not block.
        runCatching { runBlocking { storage.saveThemeMode(mode.name) } }
    }
}

val LocalThemeManager = staticCompositionLocalOf<ThemeManager> {
    // Reading this outside SwapTradeTheme throws with this message.
    error("LocalThemeManager is provided by SwapTradeTheme")
}

@Composable
fun SwapTradeTheme(content: @Composable () -> Unit) {
    val systemDark = isSystemInDarkTheme()
    // A change of the device setting builds a new ThemeManager, which reads the saved mode from
    // storage again.
    val themeManager = remember(systemDark) { ThemeManager(systemDark = systemDark) }
    val dark = themeManager.isDarkTheme()
    val palette = if (dark) DarkPalette else LightPalette
    // The Material defaults of the chosen scheme, overridden by the palette's tokens.
    val colorScheme = (if (dark) darkColorScheme() else lightColorScheme()).copy(
        primary = palette.primary, onPrimary = palette.onPrimary,
        primaryContainer = palette.primaryContainer, onPrimaryContainer = palette.onPrimaryContainer,
        tertiary = if (dark) AppColors.Dark.tertiary else AppColors.Light.tertiary,
        tertiaryContainer = if (dark) AppColors.Dark.tertiaryContainer else AppColors.Light.tertiaryContainer,
        onTertiaryContainer = if (dark) AppColors.Dark.onTertiaryContainer else AppColors.Light.onTertiaryContainer,
        background = palette.background, onBackground = palette.onBackground,
        surface = palette.surface, onSurface = palette.onSurface,
        surfaceVariant = palette.surfaceVariant, onSurfaceVariant = palette.onSurfaceVariant,
        outline = palette.outline, outlineVariant = palette.outlineVariant,
        error = palette.error, onError = palette.onError,
        errorContainer = palette.errorContainer, onErrorContainer = palette.onErrorContainer,
        scrim = AppColors.scrim
    )
    CompositionLocalProvider(
        LocalThemeManager provides themeManager,
        LocalExtendedColors provides if (dark) DarkExtendedColors else LightExtendedColors
    ) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}
