/*
 * Supplies fixed composable content (labels, icons and titles) for the exchange tracking screen as
 * lambdas that callers pass into slots. Lambdas typed RowScope.() -> Unit fit Material3 Button
 * content slots, while plain () -> Unit ones fit title or icon slots. Each top-level val is
 * created once and shared by every caller. Colors and type styles are read from MaterialTheme when
 * the lambda runs, so they follow the caller's theme.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.seldenix.trade.ui.utils.DrawableIcons

/** Contenus composables partagés de l'écran de suivi d'échange. */
internal val orderManagementTitle: @Composable () -> Unit = { Text("订单管理", style = MaterialTheme.typography.titleMedium) }
/**
 * The tint is read from the theme at composition time, not when this val is initialised.
 */
internal val arrowBackIcon: @Composable () -> Unit = { DrawableIcons.ArrowBack(size = 24.dp, tint = MaterialTheme.colorScheme.primary) }
/**
 * The three retry labels render identical text, so changing one leaves the others as they are.
 */
internal val shippingRetryButtonText: @Composable RowScope.() -> Unit = { Text("重试") }
internal val receivingRetryButtonText: @Composable RowScope.() -> Unit = { Text("重试") }
internal val completedRetryButtonText: @Composable RowScope.() -> Unit = { Text("重试") }
/**
 * The caller's RowScope lays out the icon, the 6 dp gap and the label horizontally; the onPrimary
 * tint suits content on a primary-colored button.
 */
internal val reserveShipmentButton: @Composable RowScope.() -> Unit = { DrawableIcons.LocalShipping(size = 16.dp, tint = MaterialTheme.colorScheme.onPrimary); Spacer(Modifier.width(6.dp)); Text("预约发货", fontWeight = FontWeight.SemiBold) }
internal val shippingProgressButton: @Composable RowScope.() -> Unit = { Text("置换进展", fontWeight = FontWeight.Medium) }
internal val signReceiptButton: @Composable RowScope.() -> Unit = { Text("签署确认收货", fontWeight = FontWeight.SemiBold) }
/**
 * Same content as shippingProgressButton; keep both in step.
 */
internal val receivingProgressButton: @Composable RowScope.() -> Unit = { Text("置换进展", fontWeight = FontWeight.Medium) }
/**
 * An explicit fontWeight overrides the weight carried by the bodyMedium style.
 */
internal val viewLogisticsButton: @Composable RowScope.() -> Unit = { Text("查看物流", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium) }
internal val cancelButton: @Composable RowScope.() -> Unit = { Text("取消") }
internal val confirmShipmentTitle: @Composable () -> Unit = { Text("确认发货", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) }
/**
 * Renders the same text as cancelButton, and editing one does not change the other.
 */
internal val confirmReceiptCancelButton: @Composable RowScope.() -> Unit = { Text("取消") }
/**
 * Bold overrides titleLarge's own weight, matching confirmShipmentTitle.
 */
internal val confirmReceiptTitle: @Composable () -> Unit = { Text("确认收货", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) }
