/*
 * Plain color holders for the theme. ThemePalette carries one scheme's tokens plus a dark flag,
 * and SwapTradeTheme copies its Material tokens into the ColorScheme. ExtendedColors holds the
 * status, navigation, media and scrim colors that the Material scheme has no slots for. Neither is
 * a data class, so two instances are equal only when they are the same object.
 */
package com.seldenix.trade.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The tokens of one scheme, in the order LightPalette and DarkPalette pass them. */
class ThemePalette(
    val dark: Boolean,
    val primary: Color,
    val onPrimary: Color,
    val primaryContainer: Color,
    val onPrimaryContainer: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val outline: Color,
    val outlineVariant: Color,
    val error: Color,
    val onError: Color,
    val errorContainer: Color,
    val onErrorContainer: Color,
    val success: Color,
    val warning: Color,
    val info: Color,
    val pending: Color,
    val onStatus: Color
)

/** Status, navigation and media colors beside the Material scheme, in buildExtendedColors' order. */
class ExtendedColors(
    val success: Color,
    val onSuccess: Color,
    val successContainer: Color,
    val onSuccessContainer: Color,
    val warning: Color,
    val onWarning: Color,
    val warningContainer: Color,
    val onWarningContainer: Color,
    val info: Color,
    val onInfo: Color,
    val infoContainer: Color,
    val onInfoContainer: Color,
    val pending: Color,
    val onPending: Color,
    val pendingContainer: Color,
    val errorContainer: Color,
    val error: Color,
    val accent: Color,
    val bottomNavBackground: Color,
    val bottomNavIconUnselected: Color,
    val bottomNavShadowColor: Color,
    val mediaBackground: Color,
    val onMedia: Color,
    val onMediaMuted: Color,
    val mediaControlBackground: Color,
    val scrimOverlaySubtle: Color,
    val scrimOverlayStrong: Color,
    val scrimOverlayHeavy: Color,
    val scrimCameraBackdrop: Color,
    val scrimCamera: Color,
    val scrimOverlayMedium: Color
)

/**
 * Only passes colorScheme.extendedColors through for the given scheme; the Composable annotation
 * limits callers to composable code.
 */
@Composable
fun getExtendedColors(colorScheme: ColorScheme): ExtendedColors = colorScheme.extendedColors
