/*
 * Checks that the tab theme button switches between light and dark and that the choice lasts. The
 * button is composed inside SwapTradeTheme, and the test keeps hold of the ThemeManager that the
 * theme provides. After each click it checks that instance's dark flag and the mode a freshly
 * built ThemeManager reports.
 */
package com.seldenix.trade.ui.theme

import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.seldenix.trade.ui.components.TabThemeIconButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeToggleTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun tabThemeButtonSwitchesModeAndKeepsIt() {
        // Captured from inside the composition so the assertions read the same instance the button
        // changes.
        lateinit var themeManager: ThemeManager
        rule.setContent {
            SwapTradeTheme {
                themeManager = LocalThemeManager.current
                TabThemeIconButton(Modifier.testTag("theme"))
            }
        }
        // Nothing saved yet: the device's light setting decides.
        rule.runOnIdle { assertFalse(themeManager.isDarkTheme()) }

        rule.onNodeWithTag("theme").performClick()
        rule.runOnIdle { assertTrue(themeManager.isDarkTheme()) }
        // A second, newly built ThemeManager must report the same mode, so the choice has to
        // outlive the composed instance and not only live in its memory.
        assertEquals(ThemeMode.DARK, ThemeManager().mode)

        rule.onNodeWithTag("theme").performClick()
        rule.runOnIdle { assertFalse(themeManager.isDarkTheme()) }
        assertEquals(ThemeMode.LIGHT, ThemeManager().mode)
    }
}
