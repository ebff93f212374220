package com.seldenix.trade.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

/**
 * App color definitions: brand colors plus the light and dark palettes.
 */
object AppColors {
    object Brand {
        val primaryPink = Color(0xFFF06292)
        val primaryPurple = Color(0xFF9C1AB1)
        val primarySilverBlue = Color(0xFF6EB1F2)
        val accentGold = Color(0xFFCCA136)
    }

    /**
     * Light palette (rose + silver blue dusk)
     */
    object Light {
        val primary = Color(0xFFAC3F68)
        val onPrimary = Color(0xFFFFFFFF)
        val primaryContainer = Color(0xFFF7FFF7)
        val onPrimaryContainer = Color(0xFFC79FB3)
        val tertiary = Color(0xFF8A9BA8)
        val tertiaryContainer = Color(0xFFEFF2F5)
        val onTertiaryContainer = Color(0xFF4A5560)

        val background = Color(0xFFF7E6EF)
        val onBackground = Color(0xFF1F1520)
                val surface = Color(0xFFFFFFFF)
        val onSurface = Color(0xFF1F1520)
        val surfaceVariant = Color(0xFFEFD9EB)
        val onSurfaceVariant = Color(0xFF9D9399)
        val outline = Color(0xFFD63A8A)
        val outlineVariant = Color(0xFFF5C3D8)

        val error = Color(0xFFC2185B)
        val onError = Color(0xFFFFFFFF)
        val errorContainer = Color(0xFFFCE4EC)
        val onErrorContainer = Color(0xFF5C0A2E)
        val success = Color(0xFF2E7D32)
        val warning = Color(0xFFFFA000)
        val info = Color(0xFF6EB1F2)
        val pending = Color(0xFF8A2496)
    }

    /**
     * Dark palette (rose + silver blue dusk)
     */
    object Dark {
        /**
         * Same value as Brand.primaryPink but a separate literal, so editing Brand leaves this
         * unchanged.
         */
        val primary = Color(0xFFF06292)
        val onPrimary = Color(0xFF1F1520)
        val primaryContainer = Color(0xFF4E1F36)
        val onPrimaryContainer = Color(0xFFC79FB3)
        val tertiary = Color(0xFF8A9BA8)
        val tertiaryContainer = Color(0xFF1E2530)
        val onTertiaryContainer = Color(0xFFA8B8C8)

        val background = Color(0xFF29163A)
        val onBackground = Color(0xFFFCE4EC)
        val surface = Color(0xFF1E1018)
        val onSurface = Color(0xFFFCE4EC)
        val surfaceVariant = Color(0xFF392A40)
        val onSurfaceVariant = Color(0xFFC9C0CB)
        val outline = Color(0xFFF0C3D8)
        val outlineVariant = Color(0xFF392A40)

        val error = Color(0xFFF48FB1)
        val onError = Color(0xFF1F1520)
        val errorContainer = Color(0xFF5C1A33)
        val onErrorContainer = Color(0xFFFCE4EC)
        val success = Color(0xFF6BD89A)
        val warning = Color(0xFFFFB95A)
        val info = Color(0xFF6EB1F2)
        val pending = Color(0xFFCE93D8)
    }

    // Shared placeholder/neutral helpers
    internal val scrim = Color.Black
    internal val onMedia = Color.White
}

/**
 * Arguments are positional and nearly all Color, so their order must follow the ThemePalette
 * constructor; a swapped pair still compiles. The trailing onError is the value read back as
 * palette.onStatus.
 */
val LightPalette = ThemePalette(
    false,
    AppColors.Light.primary,
    AppColors.Light.onPrimary,
    AppColors.Light.primaryContainer,
    AppColors.Light.onPrimaryContainer,
    AppColors.Light.background,
    AppColors.Light.onBackground,
    AppColors.Light.surface,
    AppColors.Light.onSurface,
    AppColors.Light.surfaceVariant,
    AppColors.Light.onSurfaceVariant,
    AppColors.Light.outline,
    AppColors.Light.outlineVariant,
    AppColors.Light.error,
    AppColors.Light.onError,
    AppColors.Light.errorContainer,
    AppColors.Light.onErrorContainer,
    AppColors.Light.success,
    AppColors.Light.warning,
    AppColors.Light.info,
    AppColors.Light.pending,
    AppColors.Light.onError
)

val DarkPalette = ThemePalette(
    true,
    AppColors.Dark.primary,
    AppColors.Dark.onPrimary,
    AppColors.Dark.primaryContainer,
    AppColors.Dark.onPrimaryContainer,
    AppColors.Dark.background,
    AppColors.Dark.onBackground,
    AppColors.Dark.surface,
    AppColors.Dark.onSurface,
    AppColors.Dark.surfaceVariant,
    AppColors.Dark.onSurfaceVariant,
    AppColors.Dark.outline,
    AppColors.Dark.outlineVariant,
    AppColors.Dark.error,
    AppColors.Dark.onError,
    AppColors.Dark.errorContainer,
    AppColors.Dark.onErrorContainer,
    AppColors.Dark.success,
    AppColors.Dark.warning,
    AppColors.Dark.info,
    AppColors.Dark.pending,
    AppColors.Dark.onError
)

// Translucent status tint laid over the surface, stronger in dark mode.
private fun Color.tintedContainer(surface: Color, dark: Boolean): Color =
    copy(alpha = if (dark) 0.28f else 0.12f).compositeOver(surface)

/**
 * Each status container blends the status color over the surface. Example: light success red
 * channel 0x2E (46) at 0.12 over white 255 gives 46 × 0.12 + 255 × 0.88 ≈ 230.
 */
private fun buildExtendedColors(palette: ThemePalette): ExtendedColors {
    // The dark flag also picks the stronger scrim alpha (0.5 vs 0.2) and silver blue instead of
    // onSurfaceVariant.
    val dark = palette.dark
    // Positional like the palettes: the order must match the ExtendedColors constructor, and a
    // swap of two Color arguments goes unnoticed.
    return ExtendedColors(
        palette.success,
        palette.onStatus,
        palette.success.tintedContainer(palette.surface, dark),
        palette.onSurface,
        palette.warning,
        palette.onStatus,
        palette.warning.tintedContainer(palette.surface, dark),
        palette.onSurface,
        palette.info,
        palette.onStatus,
        palette.info.tintedContainer(palette.surface, dark),
        palette.onSurface,
        palette.pending,
        palette.onStatus,
        palette.pending.tintedContainer(palette.surface, dark),
        palette.errorContainer,
        palette.error,
        palette.primary,
        palette.surface.copy(alpha = 0.95f),
        if (dark) AppColors.Brand.primarySilverBlue else palette.onSurfaceVariant,
        AppColors.scrim.copy(alpha = if (dark) 0.5f else 0.2f),
        AppColors.scrim,
        AppColors.onMedia,
        AppColors.onMedia.copy(alpha = 0.7f),
        palette.onSurfaceVariant.copy(alpha = 0.3f),
        AppColors.scrim.copy(alpha = 0.1f),
        AppColors.scrim.copy(alpha = 0.5f),
        AppColors.scrim.copy(alpha = 0.6f),
        AppColors.scrim.copy(alpha = 0.8f),
        AppColors.scrim.copy(alpha = 0.65f),
        AppColors.scrim.copy(alpha = 0.2f)
    )
}

/**
 * Top-level properties in one file initialize in textual order, so LightPalette and DarkPalette
 * must stay above these lines or the builder would read them uninitialized.
 */
val LightExtendedColors = buildExtendedColors(LightPalette)
val DarkExtendedColors = buildExtendedColors(DarkPalette)

/**
 * Falls back to the light set when no provider is present, so a dark theme must provide
 * DarkExtendedColors explicitly.
 */
val LocalExtendedColors: ProvidableCompositionLocal<ExtendedColors> = compositionLocalOf { LightExtendedColors }

/**
 * The receiver is not read; the value comes from LocalExtendedColors, not from the ColorScheme
 * itself.
 */
val ColorScheme.extendedColors: ExtendedColors
    @Composable
    get() = LocalExtendedColors.current

@Composable
fun appExtendedColors(): ExtendedColors = MaterialTheme.colorScheme.extendedColors
