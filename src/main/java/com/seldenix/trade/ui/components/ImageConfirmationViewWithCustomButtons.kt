/*
 * Shows a full-screen confirmation screen for a picked photo, or hands that job to a composable
 * the caller supplies. The default layout is a card whose image area takes the height the buttons
 * leave free. One button calls onRetry and the other passes the given result to onConfirm. Colors
 * come from uiConfig where it sets them and from ImagePickerUiConstants otherwise.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp

import io.github.brimera.imagepickerkmp.domain.config.ImagePickerUiConstants
import io.github.brimera.imagepickerkmp.domain.config.UiConfig
import io.github.brimera.imagepickerkmp.domain.models.PhotoResult
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * Keeps no state of its own apart from the remembered confirm lambda, so the caller decides what
 * each button leads to and must recompose with a new result to show another photo.
 */
@Composable
fun ImageConfirmationViewWithCustomButtons(
    result: PhotoResult,
    onConfirm: (PhotoResult) -> Unit,
    onRetry: () -> Unit,
    customConfirmationView: @Composable ((PhotoResult, (PhotoResult) -> Unit, () -> Unit) -> Unit)? = null,
    uiConfig: UiConfig = UiConfig()
) {
    // A custom view replaces the whole default layout and gets the result and both callbacks
    // unchanged; uiConfig plays no part in that branch.
    if (customConfirmationView != null) {
        customConfirmationView(result, onConfirm, onRetry)
    } else {
        // When uiConfig gives no color, the library constant is used. uiConfig's buttonColor fills
        // the card, not the buttons.
        val cardBackgroundColor = uiConfig.buttonColor ?: ImagePickerUiConstants.confirmationCardBackgroundColor
        // uiConfig's iconColor is applied to the button labels.
        val buttonTextColor = uiConfig.iconColor ?: ImagePickerUiConstants.confirmationCardIconColor
        // The outer Box fills the screen with the dialog background color; onSizeChanged prints
        // the measured size each time it changes and does not affect the layout.
        Box(modifier = Modifier.fillMaxSize().background(ImagePickerUiConstants.confirmationCardDialogBackground).onSizeChanged { size ->
            println("ImageConfirmationViewWithCustomButtons height: ${size.height}px (${size.height.dp}), width: ${size.width}px (${size.width.dp})")
        }, contentAlignment = Alignment.Center) {
            // The card also fills the whole box, so the dialog background shows only where the
            // card's shape leaves gaps.
            Card(modifier = Modifier
                .fillMaxSize(),
                colors = CardDefaults.cardColors(containerColor = cardBackgroundColor),
                elevation = CardDefaults.cardElevation(defaultElevation = ImagePickerUiConstants.defaultCardElevation)) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // weight(1f) gives the image area all the column height left after the two
                    // 10dp spacers and the 40dp button row, so the buttons stay visible at any
                    // screen height.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The image loads asynchronously from result.uri; Crop fills the area and
                        // cuts off what overflows, and only the top corners are rounded.
                        KamelImage(
                            resource = asyncPainterResource(result.uri),
                            contentDescription = "已选择的图片",
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
                            contentScale = ContentScale.Crop
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // Both buttons use weight(1f), so each gets half of the row width left after
                    // the 10dp side padding and the constant spacing.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(ImagePickerUiConstants.confirmationCardButtonSpacing),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The retry button's fill is a fixed constant that uiConfig does not
                        // change; only its label color follows buttonTextColor.
                        Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(
                            containerColor = ImagePickerUiConstants.confirmationCardRetryButtonColor
                        ), modifier = Modifier.weight(1f).height(40.dp), shape = CircleShape) {
                            Text(
                                text = "重拍",
                                color = buttonTextColor,
                                fontWeight = ImagePickerUiConstants.confirmationCardButtonTextFontWeight
                            )
                        }
                        // Keyed on onConfirm and result, the lambda is rebuilt only when one of
                        // them changes, so the confirm button keeps the same onClick across
                        // recompositions and reports the result currently shown.
                        val acceptPhoto = remember(onConfirm, result){
                            {onConfirm(result)}
                        }
                        Button(onClick = acceptPhoto, colors = ButtonDefaults.buttonColors(
                            containerColor = ImagePickerUiConstants.confirmationCardAcceptButtonColor
                        ), modifier = Modifier.weight(1f).height(40.dp), shape = CircleShape) {
                            Text(
                                text = "确认",
                                color = buttonTextColor,
                                fontWeight = ImagePickerUiConstants.confirmationCardButtonTextFontWeight
                            )
                        }
                    }
                    // This bottom spacer keeps the buttons 10dp above the card's lower edge.
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }
    }
}
