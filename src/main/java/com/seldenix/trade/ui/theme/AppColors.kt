/*
 * Defines the app's colors as nested objects of fixed ARGB values. Brand holds the raw hues, Light
 * and Dark map them (plus some literals) onto Material-style and status roles, and Alpha holds
 * opacity fractions. LightPalette and DarkPalette pass those roles by position into ThemePalette.
 * buildExtendedColors turns each palette into an ExtendedColors by tinting the status colors over
 * the surface and applying Alpha fractions to the black scrim and white onMedia bases. Both sets
 * are built once at top level, and LocalExtendedColors hands one to composables, falling back to
 * the light set when no provider supplies another.
 */
package com.seldenix.trade.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

/**
 * UI colors centralized in Theme.
 * Components reference the semantic tokens exposed here.
 */
object AppColors {

    /** Light scheme. */
    object Light {
        /**
         * Light roles reuse a Brand entry wherever one exists, so changing a Brand hex changes
         * every role and palette that points at it; the remaining roles are literals used only in
         * this scheme.
         */
        val primary = Brand.primaryNavy
        val onPrimary = Color(0xFFFFFFFF)
        val primaryContainer = Color(0xFFE8EEF5)
        val onPrimaryContainer = Brand.primaryNavy
        val tertiary = Color(0xFF8A9BA8)
        val tertiaryContainer = Color(0xFFEFF2F5)
        val onTertiaryContainer = Color(0xFF4A5560)
        val background = Brand.lightBackground
        val onBackground = Brand.textCharcoal
        val surface = Brand.lightSurface
        val onSurface = Brand.textCharcoal
        val surfaceVariant = Color(0xFFF3F4F6)
        val onSurfaceVariant = Color(0xFF4B5563)
        val outline = Brand.lightBorder
        val outlineVariant = Color(0xFFF3F4F6)
        /**
         * Error and warning both resolve to depositOrangeLight, so in the light scheme they render
         * as the same orange.
         */
        val error = Brand.depositOrangeLight
        val onError = Color(0xFFFFFFFF)
        val errorContainer = Color(0xFFFFF3E0)
        val onErrorContainer = Brand.depositOrangeLight

        val success = Brand.trustGreenLight
        val warning = Brand.depositOrangeLight
        val info = Color(0xFF1976D2)
        val pending = Color(0xFF3F51B5)
    }

    /** Dark scheme. */
    object Dark {
        val primary = Brand.primarySilverBlue
        /**
         * onPrimary is the navy that serves as primary in the light scheme, which puts dark
         * content on the pale silver-blue primary.
         */
        val onPrimary = Brand.primaryNavy
        val primaryContainer = Color(0xFF23354E)
        val onPrimaryContainer = Brand.primarySilverBlue
        val tertiary = Color(0xFF8A9BA8)
        val tertiaryContainer = Color(0xFF1E2530)
        val onTertiaryContainer = Color(0xFFA8B8C8)
        val background = Brand.darkBackground
        val onBackground = Brand.textOffWhite
        val surface = Brand.darkSurfaceCard
        val onSurface = Brand.textOffWhite
        val surfaceVariant = Brand.darkSurfaceContainer
        val onSurfaceVariant = Color(0xFF9E9E9E)
        val outline = Brand.darkBorder
        val outlineVariant = Brand.darkSurfaceCard
        /**
         * As in the light scheme, error and warning share one Brand orange, here
         * depositOrangeDark.
         */
        val error = Brand.depositOrangeDark
        /**
         * Black content sits on the bright orange error color here, while the light scheme puts
         * white on its deeper orange.
         */
        val onError = Color(0xFF000000)
        val errorContainer = Color(0xFF3E2723)
        val onErrorContainer = Brand.depositOrangeDark

        val success = Brand.trustGreenDark
        val warning = Brand.depositOrangeDark
        val info = Color(0xFF90CAF9)
        val pending = Color(0xFF9FA8DA)
    }

    /** Brand hex – single source of truth. */
    object Brand {
        /**
         * Values are 0xAARRGGBB literals: the top byte is alpha, so FF is fully opaque and lower
         * bytes let the layer beneath show through.
         */
        val primaryNavy = Color(0xFF132843)
        val primarySilverBlue = Color(0xFFD6DEEB)
        val primaryPink = Color(0xFFF06292)
        val primaryPurple = Color(0xFF9C1AB1)
        val accentGold = Color(0xFFCCA136)
        val textCharcoal = Color(0xFF1A1A1A)
        val textOffWhite = Color(0xFFECEFF1)
        val lightBackground = Color(0xFFF9F9FB)
        val lightSurface = Color(0xFFFFFFFF)
        val lightBorder = Color(0xFFE5E7EB)
        val darkBackground = Color(0xFF1C1C1E)
        val darkSurfaceCard = Color(0xFF2C2C2E)
        val darkSurfaceContainer = Color(0xFF3A3A3C)
        val darkBorder = Color(0xFF3A3A3C)
        val trustGreenLight = Color(0xFF2E7D32)
        val trustGreenDark = Color(0xFF4CAF50)
        val depositOrangeLight = Color(0xFFE65100)
        val depositOrangeDark = Color(0xFFFF9800)
        val originTagGreen = Color(0xFF00A870)
        val mallOriginGreen = Color(0xFF059669)
        val salePriceRed = Color(0xFFD32F2F)
        val salePriceRedLight = Color(0xFFDC2626)
        val salePriceRedDark = Color(0xFFF87171)
        val mapPinRed = Color(0xFFEF4444)
        // 动态卡片
        val feedTitleLight = Color(0xFF1F2937)
        val feedDescLight = Color(0xFF9CA3AF)
        val feedDescDark = Color(0xFF8E8E93)
        val feedOwnerLight = Color(0xFF6B7280)
        val feedOwnerDark = Color(0xFF9CA3AF)
        val feedPortionLabel = Color(0xFF8E8E93)
        val feedPortionValueLight = Color(0xFF374151)
        val feedPortionValueDark = Color(0xFFD1D5DB)
        /**
         * Alpha byte D9 is 217 of 255, about 85% opacity, so this border blends slightly into the
         * card behind it.
         */
        val feedCardBorderLight = Color(0xD9F1F5F9)
        val feedCardBorderDark = Color(0xFF2C2C2E)
        // 分类/盲盒标签
        val categoryBadgeLightBg = Color(0xF2059669)
        val categoryBadgeLightText = Color(0xFFFFFFFF)
        /**
         * Dark badge backgrounds carry alpha 0x66, 102 of 255 or 40%, so the card shows through.
         * The light badge backgrounds use F2, about 95%, and stay nearly solid.
         */
        val categoryBadgeDarkBg = Color(0x66022C22)
        val categoryBadgeDarkText = Color(0xFF6EE7B7)
        val blindBoxBadgeLightBg = Color(0xF2B45309)
        val blindBoxBadgeLightText = Color(0xFFFFFFFF)
        val blindBoxBadgeDarkBg = Color(0x66451A03)
        val blindBoxBadgeDarkText = Color(0xFFFDE68A)
        val mapPinBadgeBg = Color(0x80000000) // 50% black
        // 信誉/押金背景
        val reputationBgLight = Color(0x1A2E7D32)
        /**
         * Like reputationBgLight above, each of these four reuses the RGB of its Brand hue with
         * alpha 0x1A, 26 of 255 or about 10%. For example, depositBgLight shares the E65100 of
         * depositOrangeLight.
         */
        val reputationBgDark = Color(0x1A4CAF50)
        val depositBgLight = Color(0x1AE65100)
        val depositBgDark = Color(0x1AFF9800)
        // 质押与锁定
        val pledgeLockBgLight = Color(0xFFFFFDF5)
        val pledgeLockBorderLight = Color(0x80FEF3C7)
        val pledgeLockBgDark = Color(0x26422006)
        val pledgeLockBorderDark = Color(0x33713F12)
        val pledgeLockTitleLight = Color(0xFF854D0E)
        val pledgeLockTitleDark = Color(0xFFFACC15)
        val pledgeLockDescLight = Color(0xFF4B5563)
        val pledgeLockDescDark = Color(0xFF9CA3AF)
        val pledgeLockHighlightLight = Color(0xFFEA580C)
        val pledgeLockHighlightDark = Color(0xFFFB923C)
        // 商城页 & 底部栏
        val mallPageBgLight = Color(0xFFF4F6F9)
        /**
         * Nav bar backgrounds use alpha 0xCC, 204 of 255 or 80%, so content scrolled beneath
         * remains faintly visible.
         */
        val mallNavBarBgLight = Color(0xCCFFFFFF)
        val mallNavBarBgDark = Color(0xCC2C2C2E)
        val mallNavBorderLight = Color(0xFFF3F4F6)
        val mallNavBorderDark = Color(0xFF1F2937)
        val mallTitleLight = Color(0xFF111827)
        val mallBodyLight = Color(0xFF4B5563)
        val mallBodyDark = Color(0xFF9CA3AF)
        val mallSpecBgLight = Color(0xFFF9FAFB)
        val mallSpecBorderLight = Color(0xFFF3F4F6)
        val mallSpecBorderDark = Color(0xFF374151)
        val mallSpecValueLight = Color(0xFF1F2937)
        val mallSpecValueDark = Color(0xFFE5E7EB)
        val mallCounterBgLight = Color(0xFFF9FAFB)
        val mallCounterBgDark = Color(0xFF2C2C2E)
        val mallCounterBtnLight = Color(0xFFFFFFFF)
        /**
         * The bottom bar is more opaque than the nav bar: E6 (about 90%) in light and F2 (about
         * 95%) in dark.
         */
        val mallBottomBarBgLight = Color(0xE6FFFFFF)
        val mallBottomBarBgDark = Color(0xF23A3A3C)
        val mallBottomBarBorderDark = Color(0xCC2C2C2E)
    }

    /** Decorative/scene colors. */
    object Decorative {
        val wood = Color(0xFF6D4C41)
        val woodLight = Color(0xFF8D6E63)
        val woodSack = Color(0xFFA1887F)
        /**
         * green and spiceRed alias Brand entries, so they follow any change to trustGreenLight or
         * salePriceRed.
         */
        val green = Brand.trustGreenLight
        val crabRed = Color(0xFFB71C1C)
        val brown = Color(0xFF795548)
        val blueGray = Color(0xFF90A4AE)
        val slate = Color(0xFF37474F)
        val bottle = Color(0xFFB0BEC5)
        val chocolate = Color(0xFF5D4037)
        val spiceRed = Brand.salePriceRed
        val spiceAmber = Color(0xFFFFA000)
        val gradientLight = Color(0xFFFFFFFF)
        val gradientDark = Color(0xFF333333)
    }

    /** Alpha / overlay – use with brand or Material base colors. */
    object Alpha {
        /**
         * Fractions from 0 to 1, applied through Color.copy(alpha = ...) in buildExtendedColors
         * instead of being baked into hex. For example, scrimStrong 0.5 on opaque black gives
         * nearly the same color as a 0x80000000 literal.
         */
        const val container = 0.12f
        /**
         * container and containerDark feed tintedContainer, and the higher dark value gives a
         * stronger tint over dark surfaces than the light value does over white.
         */
        const val containerDark = 0.28f
        const val bottomNavBackground = 0.95f
        const val onMediaIndicatorInactive = 0.5f
        const val onMediaMuted = 0.7f
        const val scrimSubtle = 0.1f
        const val scrimMedium = 0.2f
        const val scrimStrong = 0.5f
        const val scrimHeavy = 0.6f
        const val scrimCamera = 0.65f
        const val scrimCameraBackdrop = 0.8f
        const val mediaControl = 0.3f
        const val alertBackground = 0.15f
        const val alertBackgroundDark = 0.2f
        const val bottomNavShadowLight = 0.2f
        const val bottomNavShadowDark = 0.5f
    }

    // ----- Fixed overlay colors (no alpha) -----
    internal val scrim = Color(0xFF000000)
    /**
     * Both fixed colors are opaque, and each translucent scrim in ExtendedColors is derived from
     * scrim by copy(alpha), so scrim itself stays fully black.
     */
    internal val onMedia = Color(0xFFFFFFFF)
}

/**
 * Arguments are positional, so their order must match ThemePalette's constructor exactly. The
 * leading false is read back as palette.dark in buildExtendedColors, and the final argument
 * repeats onError.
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

/**
 * Same order as LightPalette with true as the flag, which makes buildExtendedColors choose the
 * dark container alpha, the silver-blue nav color and the stronger nav shadow for this palette.
 */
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
    copy(alpha = if (dark) AppColors.Alpha.containerDark else AppColors.Alpha.container).compositeOver(surface)

/**
 * Builds the extended set from one palette in a fixed positional order: each status color yields a
 * base, onStatus as content and a tinted container, followed by the error, nav, media and scrim
 * entries. Light success 2E7D32 at 0.12 over white FFFFFF blends per channel as c·0.12 + 255·0.88,
 * giving about (230, 239, 230). Dark success 4CAF50 at 0.28 over 2C2C2E gives about (53, 81, 56).
 */
private fun buildExtendedColors(palette: ThemePalette): ExtendedColors {
    // This flag selects the container alpha, the nav content color and the nav shadow alpha used
    // below.
    val dark = palette.dark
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
        palette.surface.copy(alpha = AppColors.Alpha.bottomNavBackground),
        if (dark) AppColors.Brand.primarySilverBlue else palette.onSurfaceVariant,
        AppColors.scrim.copy(alpha = if (dark) AppColors.Alpha.bottomNavShadowDark else AppColors.Alpha.bottomNavShadowLight),
        AppColors.scrim,
        AppColors.onMedia,
        AppColors.onMedia.copy(alpha = AppColors.Alpha.onMediaMuted),
        palette.onSurfaceVariant.copy(alpha = AppColors.Alpha.mediaControl),
        AppColors.scrim.copy(alpha = AppColors.Alpha.scrimSubtle),
        AppColors.scrim.copy(alpha = AppColors.Alpha.scrimStrong),
        AppColors.scrim.copy(alpha = AppColors.Alpha.scrimHeavy),
        AppColors.scrim.copy(alpha = AppColors.Alpha.scrimCameraBackdrop),
        AppColors.scrim.copy(alpha = AppColors.Alpha.scrimCamera),
        AppColors.scrim.copy(alpha = AppColors.Alpha.scrimMedium)
    )
}

/**
 * Both sets are computed once, when this file's top-level properties initialize, and keep those
 * values for as long as the process runs.
 */
val LightExtendedColors = buildExtendedColors(LightPalette)
val DarkExtendedColors = buildExtendedColors(DarkPalette)

/**
 * compositionLocalOf recomposes only the readers of .current when a provided value changes. With
 * no provider, readers get LightExtendedColors, so dark values appear only where
 * DarkExtendedColors is explicitly provided.
 */
val LocalExtendedColors: ProvidableCompositionLocal<ExtendedColors> = compositionLocalOf { LightExtendedColors }

/**
 * The receiver scheme is never read. The getter returns whatever LocalExtendedColors currently
 * holds, so the result matches a dark ColorScheme only if the same theme also provides
 * DarkExtendedColors.
 */
val ColorScheme.extendedColors: ExtendedColors
    @Composable
    get() = LocalExtendedColors.current

/**
 * Reads MaterialTheme.colorScheme only to reach the extension; the returned value comes from
 * LocalExtendedColors, and the function must be called from composable code.
 */
@Composable
fun appExtendedColors(): ExtendedColors = MaterialTheme.colorScheme.extendedColors
