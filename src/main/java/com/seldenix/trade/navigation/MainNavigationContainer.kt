/*
 * Draws the app's main screen shell: the given screen content fills the whole area, and a
 * floating, rounded bottom bar is drawn over its lower edge. The container drops tabs flagged as
 * center and passes the rest to the bar, which spaces them evenly and marks the one whose route
 * equals currentRoute. Each item draws a tinted icon, set inside a primary-colored circle when
 * selected, and a tap sends that tab's route to onNavigate. The caller owns navigation state, so
 * the highlight only moves when a new currentRoute is passed back in.
 */
package com.seldenix.trade.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import com.seldenix.trade.ui.theme.extendedColors
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import swap.composeapp.generated.resources.Res
import swap.composeapp.generated.resources.nav_home
import swap.composeapp.generated.resources.nav_message
import swap.composeapp.generated.resources.nav_mall
import swap.composeapp.generated.resources.nav_profile

/**
 * The 20dp icon sits centered in the 38dp selection circle, leaving 9dp of circle on each side.
 */
private val BottomNavIconSize = 20.dp
private val BottomNavSelectedCircleSize = 38.dp

@Composable
fun MainNavigationContainer(
    currentRoute: String?,
    onNavigate: (String) -> Unit,
    content: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Content is not padded for the bar, so the bar covers the lower part of whatever screen
        // is shown here.
        Box(modifier = Modifier.fillMaxSize()) {
            content()
        }

        // Tabs marked isCenter never reach the bar. The zIndex keeps the bar drawn above the
        // content box declared before it.
        BottomNavigationBar(
            items = BottomNavTab.entries.filter { !it.isCenter },
            currentRoute = currentRoute,
            onItemClick = { item -> onNavigate(item.route) },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .zIndex(10f)
        )
    }
}

@Composable
private fun BottomNavigationBar(
    items: List<BottomNavTab>,
    currentRoute: String?,
    onItemClick: (BottomNavTab) -> Unit,
    modifier: Modifier = Modifier
) {
    // The bar is first inset by the system navigation bar, then given a 24dp side margin, so it
    // floats clear of both the screen edges and the gesture area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(horizontal = 24.dp, vertical = 8.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        val extendedColors = MaterialTheme.colorScheme.extendedColors
        // The shadow comes before clip so it is drawn outside the clipped shape. Both use the same
        // 28dp radius so the shadow's outline matches the bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 8.dp,
                    shape = RoundedCornerShape(28.dp),
                    spotColor = extendedColors.bottomNavShadowColor
                )
                .clip(RoundedCornerShape(28.dp))
                .background(extendedColors.bottomNavBackground)
                .padding(horizontal = 16.dp, vertical = 3.5.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                items.forEach { tab ->
                    val selected = if (tab.isCenter) false else currentRoute == tab.route

                    // weight(1f) gives each tab an equal share of the row. With four tabs, each
                    // gets a quarter of the width inside the 16dp padding.
                    BottomNavigationItem(
                        tab = tab,
                        isSelected = selected,
                        onClick = { onItemClick(tab) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}

@Composable
private fun BottomNavigationItem(
    tab: BottomNavTab,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Passing null as the indication removes the ripple, so the selected circle is the only visual
    // response to a tap.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The icon keeps the same 20dp size whether or not it is selected, so only the circle
        // behind it appears or disappears.
        if (isSelected) {
            Box(
                modifier = Modifier
                    .size(BottomNavSelectedCircleSize)
                    .background(
                        color = MaterialTheme.colorScheme.primary,
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                BottomNavTabIcon(
                    tab = tab,
                    isSelected = true,
                    modifier = Modifier.size(BottomNavIconSize)
                )
            }
        } else {
            BottomNavTabIcon(
                tab = tab,
                isSelected = false,
                modifier = Modifier.size(BottomNavIconSize)
            )
        }
    }
}

@Composable
private fun BottomNavTabIcon(
    tab: BottomNavTab,
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {
    val extendedColors = MaterialTheme.colorScheme.extendedColors
    // SrcIn tinting replaces every color in the drawable with this one color while keeping its
    // transparency, so each icon shows as a single-color shape.
    val iconColor = if (isSelected) {
        MaterialTheme.colorScheme.onPrimary
    } else {
        extendedColors.bottomNavIconUnselected
    }

    Image(
        painter = painterResource(iconRes(tab)),
        contentDescription = tab.title,
        modifier = modifier,
        colorFilter = ColorFilter.tint(iconColor, BlendMode.SrcIn)
    )
}

/**
 * Because this when covers an enum, adding a tab stops compilation until it is given a drawable
 * here.
 */
private fun iconRes(tab: BottomNavTab): DrawableResource = when (tab) {
    BottomNavTab.HOME -> Res.drawable.nav_home
    BottomNavTab.MALL -> Res.drawable.nav_mall
    BottomNavTab.MESSAGE -> Res.drawable.nav_message
    BottomNavTab.PROFILE -> Res.drawable.nav_profile
    BottomNavTab.PUBLISH -> Res.drawable.nav_home
}
