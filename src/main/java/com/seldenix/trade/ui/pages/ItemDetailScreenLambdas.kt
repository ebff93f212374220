/*
 * Holds reusable composable lambdas as vals on one object, so each is created once and the same
 * instance is handed to the item detail screen's content slots on every call. Loading slots take a
 * Float inside a BoxScope, error slots take a Throwable, and the rest are button labels, dialog
 * text, icons, a sheet handle and spacers. Nothing here holds state. Every color and text style
 * comes from MaterialTheme, so the look follows whatever theme encloses the call site.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.components.SheetDragHandle
import com.seldenix.trade.ui.utils.DrawableIcons

// Shared composable lambdas used by the item detail screen.
object ItemDetailScreenLambdas {
/**
 * Draws a fixed 20 dp indeterminate spinner with a 2 dp stroke. It sets no alignment, so the
 * caller's Box decides where it sits.
 */
internal val kamelLoadingIndicator20: @Composable BoxScope.(Float) -> Unit = { progress ->
    CircularProgressIndicator(
        modifier = Modifier.size(20.dp),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = 2.dp
    )
}

/**
 * Error slot showing a 24 dp person icon tinted onPrimaryContainer, so it reads against a
 * primary-container avatar background supplied by the caller.
 */
internal val kamelErrorPerson24: @Composable BoxScope.(Throwable) -> Unit = { throwable ->
    DrawableIcons.Person(
        modifier = Modifier
            .size(24.dp)
            ,
        tint = MaterialTheme.colorScheme.onPrimaryContainer
    )
}

/**
 * Same spinner as kamelLoadingIndicator20, at 24 dp instead of 20 dp.
 */
internal val kamelLoadingIndicator24: @Composable BoxScope.(Float) -> Unit = { progress ->
    CircularProgressIndicator(
        modifier = Modifier.size(24.dp),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = 2.dp
    )
}

/**
 * The 30 dp counterpart of kamelErrorPerson24, for a larger avatar.
 */
internal val kamelErrorPerson30: @Composable BoxScope.(Throwable) -> Unit = { throwable ->
    DrawableIcons.Person(
        modifier = Modifier
            .size(30.dp)
            ,
        tint = MaterialTheme.colorScheme.onPrimaryContainer
    )
}

/**
 * Badge content with a star and the label "excellent reputation" in onPrimary, so it needs a
 * primary-colored surface from the caller. The ColumnScope receiver means it is placed as a Column
 * child.
 */
internal val creditRowLambda: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically

    ) {
        // At 16 dp the star roughly matches the bodySmall text height, and the 4 dp spacing
        // separates it from the label.
        DrawableIcons.Star(
            modifier = Modifier
                .size(16.dp)
                ,
            tint = MaterialTheme.colorScheme.onPrimary
        )
        Text(
            text = "信誉优秀",
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Fills the whole slot with a 12 dp rounded surfaceVariant card and centers the spinner, so the
 * image area keeps its size and shape while loading. fillMaxSize relies on the caller's Box having
 * bounded constraints.
 */
internal val kamelLoadingBgIndicator24: @Composable BoxScope.(Float) -> Unit = { progress ->
    Box(
        Modifier
            .fillMaxSize()
            .background( MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),

        contentAlignment =  Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp
        )
    }
}

/**
 * Failure counterpart of kamelLoadingBgIndicator24. It uses the same card, so going from loading
 * to error only swaps the center glyph for a 40 dp photo icon.
 */
internal val kamelErrorBgPhoto40: @Composable BoxScope.(Throwable) -> Unit = { throwable ->
    Box(
        Modifier
            .fillMaxSize()
            .background( MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),

        contentAlignment =  Alignment.Center
    ) {
        DrawableIcons.Photo(
            modifier = Modifier
                .size(40.dp)
                ,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Renders the same as kamelLoadingBgIndicator24 but is its own instance, so editing one leaves the
 * other's call sites unchanged.
 */
internal val kamelLoadingBgIndicator24Alt: @Composable BoxScope.(Float) -> Unit = { progress ->
    Box(
        Modifier
            .fillMaxSize()
            .background( MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),

        contentAlignment =  Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp
        )
    }
}

/**
 * Renders the same as kamelErrorBgPhoto40 as a separate instance; keep both in step if the card
 * style should match.
 */
internal val kamelErrorBgPhoto40Alt: @Composable BoxScope.(Throwable) -> Unit = { throwable ->
    Box(
        Modifier
            .fillMaxSize()
            .background( MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp)),

        contentAlignment =  Alignment.Center
    ) {
        DrawableIcons.Photo(
            modifier = Modifier
                .size(40.dp)
                ,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Button content reading "let's chat" in onSecondary, which assumes a secondary-colored container.
 * Its 16/12 dp padding is larger than creditRowLambda's 8/4 dp.
 */
internal val chatRowLambda: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DrawableIcons.Chat(
            modifier = Modifier
                .size(18.dp)
                ,
            tint = MaterialTheme.colorScheme.onSecondary
        )
        Text(
            text = "聊一聊",
            color = MaterialTheme.colorScheme.onSecondary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Same 20 dp spinner as kamelLoadingIndicator20.
 */
internal val kamelLoadingIndicator20Alt: @Composable BoxScope.(Float) -> Unit = { progress ->
    CircularProgressIndicator(
        modifier = Modifier.size(20.dp),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = 2.dp
    )
}

/**
 * Bare 24 dp photo icon with no card behind it, unlike kamelErrorBgPhoto40.
 */
internal val kamelErrorPhoto24: @Composable BoxScope.(Throwable) -> Unit = { throwable ->
    DrawableIcons.Photo(
        modifier = Modifier
            .size(24.dp)
            ,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * The RowScope receiver fits button content slots; the "go publish" label takes its text style
 * from the enclosing button.
 */
internal val publishButtonLambda: @Composable RowScope.() -> Unit = {
    Text("去发布")
}

internal val exchangeButtonLambda: @Composable RowScope.() -> Unit = {
    Text("立即交换")
}

internal val cancelButtonLambda: @Composable RowScope.() -> Unit = {
    Text("取消")
}

/**
 * Dialog title "exchange now" in bold titleLarge. It has no receiver, so any plain composable slot
 * accepts it.
 */
internal val exchangeTitleLambda: @Composable () -> Unit = {
    Text(
        text = "立即交换",
        fontWeight =  FontWeight.Bold,
        style =  MaterialTheme.typography.titleLarge
    )
}

/**
 * Dialog body asking the user to confirm that the selected address should be used for receiving.
 */
internal val confirmAddressTextLambda: @Composable () -> Unit = {
    Text(
        text = "确认使用所选地址进行收货么？",
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * The outer Box fills the width so that the inner 40 by 4 dp rounded outline-colored bar is
 * centered, with 6 dp of space above and below.
 */
internal val dividerLambda: @Composable () -> Unit = {
    Box(
        contentAlignment =  Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
    ) {
        Box(
            Modifier
                .width(40.dp)
                .height(4.dp)
                .background(
                    MaterialTheme.colorScheme.outline,
                    shape = RoundedCornerShape(2.dp)
                )
        )
    }
}

/**
 * 24 dp back arrow tinted onSurface.
 */
internal val arrowBackLambda: @Composable () -> Unit = { DrawableIcons.ArrowBack( modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface) }

internal val addAddressButtonLambda: @Composable RowScope.() -> Unit = { Text("添加地址") }

/**
 * Delegates to SheetDragHandle so sheets on this screen share one handle instance.
 */
internal val dragHandleLambda: @Composable () -> Unit = {
    SheetDragHandle()
}

/**
 * Fixed 100 dp blank lazy list item. Its height stays the same on every screen size.
 */
internal val placeholderLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(100.dp))
}

/**
 * Button label reading "one-tap copy link".
 */
internal val copyLinkButtonLambda: @Composable RowScope.() -> Unit = { Text(text = "一键复制链接") }

/**
 * 24 dp share icon tinted primary, unlike the onSurface back arrow.
 */
internal val shareIconLambda: @Composable () -> Unit = {
    DrawableIcons.Share(
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}

// Renders nothing.
internal val emptyContentLambda: @Composable () -> Unit = {}

// Empty filler shown while an image loads.
internal val kamelLoadingFillBox: @Composable BoxScope.(Float) -> Unit = { progress ->
    Box(Modifier.fillMaxSize())
}
}
