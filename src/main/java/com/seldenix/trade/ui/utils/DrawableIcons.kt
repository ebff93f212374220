/*
 * Gives each icon the app uses a composable wrapper with the same three settings: a modifier, a
 * size that defaults to 24dp, and a tint that defaults to the surrounding content color. Every
 * wrapper hands its vector to one private Draw, so a change to Draw changes how all of them
 * render. Adding an icon takes an import of its vector and one more line of the same shape.
 */
package com.seldenix.trade.ui.utils

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The app's icons, drawn from the material icon set. A size set on [modifier] wins over [size].
 */
object DrawableIcons {

    /**
     * contentDescription is always null, so screen readers skip these icons and tests cannot find
     * them by content description; a label has to go on an enclosing node. Worked case:
     * Modifier.size(32.dp) passed with size = 24.dp draws at 32dp, because the later size
     * constraint is clamped to the first.
     */
    @Composable
    private fun Draw(icon: ImageVector, modifier: Modifier, size: Dp, tint: Color) =
        Icon(imageVector = icon, contentDescription = null, modifier = modifier.size(size), tint = tint)

    /**
     * The tint default reads LocalContentColor at the call site, so inside an IconButton or a
     * TopAppBar slot the icon takes that container's content color unless a tint is passed.
     */
    @Composable fun Add(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Add, modifier, size, tint)
    /**
     * The AutoMirrored vectors, used here and by ArrowForward, Chat and Help, are flipped
     * horizontally in right-to-left layouts; the Filled ones are not.
     */
    @Composable fun ArrowBack(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.AutoMirrored.Filled.ArrowBack, modifier, size, tint)
    @Composable fun ArrowForward(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.AutoMirrored.Filled.ArrowForward, modifier, size, tint)
    @Composable fun Chat(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.AutoMirrored.Filled.Chat, modifier, size, tint)
    @Composable fun Check(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Check, modifier, size, tint)
    /**
     * ChevronRight uses a Filled vector, so unlike ArrowForward it keeps the same direction in
     * right-to-left layouts.
     */
    @Composable fun ChevronRight(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.ChevronRight, modifier, size, tint)
    @Composable fun Close(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Close, modifier, size, tint)
    @Composable fun DarkMode(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.DarkMode, modifier, size, tint)
    @Composable fun Description(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Description, modifier, size, tint)
    @Composable fun Edit(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Edit, modifier, size, tint)
    @Composable fun Help(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.AutoMirrored.Filled.Help, modifier, size, tint)
    @Composable fun Info(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Info, modifier, size, tint)
    @Composable fun Inventory(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Inventory, modifier, size, tint)
    @Composable fun LightMode(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.LightMode, modifier, size, tint)
    @Composable fun LocalShipping(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.LocalShipping, modifier, size, tint)
    @Composable fun MoreVert(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.MoreVert, modifier, size, tint)
    @Composable fun Person(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Person, modifier, size, tint)
    @Composable fun Photo(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Photo, modifier, size, tint)
    @Composable fun Search(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Search, modifier, size, tint)
    @Composable fun Settings(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Settings, modifier, size, tint)
    @Composable fun Share(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Share, modifier, size, tint)
    /**
     * The wrapper's name differs from the vector it draws, Icons.Filled.AcUnit, so a search for
     * that vector's name leads here.
     */
    @Composable fun Snowflake(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.AcUnit, modifier, size, tint)
    /**
     * filled picks one of two vectors: true draws Icons.Filled.Star, and the default false draws
     * the outlined StarBorder. A rating row could pass filled = index < rating to show, for a
     * rating of 3, three solid and two hollow stars.
     */
    @Composable fun Star(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current, filled: Boolean = false) =
        Draw(if (filled) Icons.Filled.Star else Icons.Filled.StarBorder, modifier, size, tint)
    @Composable fun SwapHoriz(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.SwapHoriz, modifier, size, tint)
    @Composable fun Tune(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Tune, modifier, size, tint)
    /**
     * Each wrapper is a single expression that returns Draw's Unit result, so none of them handles
     * clicks; callers wrap them in IconButton for that.
     */
    @Composable fun Verified(modifier: Modifier = Modifier, size: Dp = 24.dp, tint: Color = LocalContentColor.current) = Draw(Icons.Filled.Verified, modifier, size, tint)
}
