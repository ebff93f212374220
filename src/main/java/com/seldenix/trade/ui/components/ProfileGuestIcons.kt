/*
 * Draws five small outline icons on Compose canvases: a lock, a shield with a check, a
 * counter-clockwise refresh arrow, a map pin and a gift. Each composable takes a tint and a Dp
 * size and sizes its Canvas to that value. It then takes the canvas's shorter side as s and places
 * every point as a fraction of s. The stroke width is also a fraction of s, so the icon scales as
 * one piece and stays inside the top-left s-by-s square on a non-square canvas. The icons share no
 * state and can be called in any order.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/**
 * Internal, so these icons are visible only inside this module.
 */
internal object ProfileGuestIcons {
    @Composable
    fun Lock(
        tint: Color,
        size: Dp
    ) {
        Canvas(modifier = Modifier.size(size)) {
            // For example, 24.dp at density 2 gives a 48px canvas, so s = 48 and this icon's
            // stroke is 3.84px.
            val s = this.size.minDimension
            // At 8% of s, this is the thinnest stroke of the five icons; the others use 10% or
            // 12%.
            val stroke = s * 0.08f
            val strokeStyle = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
            
            // Lock Body
            drawRoundRect(
                color = tint,
                topLeft = Offset(s * 0.125f, s * 0.46f),
                size = Size(s * 0.75f, s * 0.46f),
                cornerRadius = CornerRadius(stroke),
                style = strokeStyle
            )
            
            // Shackle
            val path = Path().apply {
                // The shackle starts at the body's top edge (y = 0.46s), so its legs join the
                // body, and they sit symmetrically about the centre at x = 0.29s and 0.71s.
                moveTo(s * 0.29f, s * 0.46f)
                lineTo(s * 0.29f, s * 0.32f)
                // Both control points sit at y = 0.18s, so at its midpoint the arch peaks at about
                // 0.215s (0.125·0.32 + 0.75·0.18 + 0.125·0.32).
                cubicTo(s * 0.29f, s * 0.18f, s * 0.71f, s * 0.18f, s * 0.71f, s * 0.32f)
                lineTo(s * 0.71f, s * 0.46f)
            }
            // The path is left open and only stroked, so the shackle is drawn as a line and not
            // filled.
            drawPath(path = path, color = tint, style = strokeStyle)
        }
    }

    @Composable
    fun ShieldCheck(
        tint: Color,
        size: Dp
    ) {
        Canvas(modifier = Modifier.size(size)) {
            val s = this.size.minDimension
            // With s = 48 the stroke is 5.76px. Half of it falls outside the path, so the shield's
            // right edge at 0.9s reaches 0.96s and stays in bounds.
            val stroke = s * 0.12f
            val strokeStyle = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
            
            val path = Path().apply {
                // Shield shape
                moveTo(s * 0.5f, s * 0.08f)
                lineTo(s * 0.9f, s * 0.22f)
                lineTo(s * 0.9f, s * 0.52f)
                // Each cubic's last control point equals the tip (0.5s, 0.95s), so the two halves
                // meet there in a point rather than a curve.
                cubicTo(s * 0.9f, s * 0.78f, s * 0.5f, s * 0.95f, s * 0.5f, s * 0.95f)
                cubicTo(s * 0.5f, s * 0.95f, s * 0.1f, s * 0.78f, s * 0.1f, s * 0.52f)
                lineTo(s * 0.1f, s * 0.22f)
                // close() draws the left shoulder back up to the top point, which completes the
                // outline.
                close()
            }
            drawPath(path = path, color = tint, style = strokeStyle)
            
            // Inner Checkmark
            drawLine(
                color = tint,
                start = Offset(s * 0.35f, s * 0.52f),
                end = Offset(s * 0.45f, s * 0.62f),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )
            // This second stroke starts where the first ends, at (0.45s, 0.62s), so the check is
            // one joined V with a short left arm and a long right arm.
            drawLine(
                color = tint,
                start = Offset(s * 0.45f, s * 0.62f),
                end = Offset(s * 0.68f, s * 0.38f),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )
        }
    }

    @Composable
    fun RefreshCcw(
        tint: Color,
        size: Dp
    ) {
        Canvas(modifier = Modifier.size(size)) {
            val s = this.size.minDimension
            val stroke = s * 0.12f
            // The arc's box starts at (stroke, stroke) = (0.12s, 0.12s) and is 0.76s wide, so its
            // outer stroke edge spans 0.06s to 0.94s.
            val strokeStyle = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
            
            // Arc
            drawArc(
                color = tint,
                startAngle = 120f,
                sweepAngle = 220f,
                useCenter = false,
                topLeft = Offset(stroke, stroke),
                size = Size(s * 0.76f, s * 0.76f),
                style = strokeStyle
            )
            
            // Arrow
            drawLine(
                color = tint,
                start = Offset(s * 0.2f, s * 0.28f),
                end = Offset(stroke, stroke),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )
            // Both arrow strokes meet at (stroke, stroke), the top-left corner of the arc's box.
            // From there one runs down to (0.2s, 0.28s) and the other runs right to (0.28s,
            // 0.12s).
            drawLine(
                color = tint,
                start = Offset(stroke, stroke),
                end = Offset(s * 0.28f, stroke),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )
        }
    }

    @Composable
    fun MapPin(
        tint: Color,
        size: Dp
    ) {
        Canvas(modifier = Modifier.size(size)) {
            val s = this.size.minDimension
            val stroke = s * 0.12f
            val strokeStyle = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
            
            // Pin loop
            drawCircle(
                color = tint,
                radius = s * 0.28f,
                center = Offset(s * 0.5f, s * 0.38f),
                style = strokeStyle
            )
            // With no style given, this circle is filled, which gives a solid dot inside the
            // stroked ring.
            drawCircle(
                color = tint,
                radius = s * 0.1f,
                center = Offset(s * 0.5f, s * 0.38f)
            )
            
            // Pin base
            val path = Path().apply {
                // An open V from the pin's sides down to a point at 0.92s; it is stroked, not
                // filled.
                moveTo(s * 0.22f, s * 0.55f)
                lineTo(s * 0.5f, s * 0.92f)
                lineTo(s * 0.78f, s * 0.55f)
            }
            drawPath(path = path, color = tint, style = strokeStyle)
        }
    }

    @Composable
    fun Gift(
        tint: Color,
        size: Dp
    ) {
        Canvas(modifier = Modifier.size(size)) {
            val s = this.size.minDimension
            val stroke = s * 0.1f
            val strokeStyle = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
            
            // Lid
            drawLine(
                color = tint,
                start = Offset(s * 0.08f, s * 0.35f),
                end = Offset(s * 0.92f, s * 0.35f),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )
            // Outlined lid band from y = 0.35s to 0.55s; the ribbon starts at its top edge.
            drawRect(
                color = tint,
                topLeft = Offset(s * 0.08f, s * 0.35f),
                size = Size(s * 0.84f, s * 0.2f),
                style = strokeStyle
            )

            // Ribbon
            drawLine(
                color = tint,
                start = Offset(s * 0.5f, s * 0.35f),
                end = Offset(s * 0.5f, s * 0.92f),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )

            // Box sides
            drawLine(
                color = tint,
                start = Offset(s * 0.08f, s * 0.55f),
                end = Offset(s * 0.08f, s * 0.92f),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )
            // Both side strokes start at the lid's lower edge (0.55s) and end at 0.92s, where the
            // bottom line meets them. The round caps fill in the corners.
            drawLine(
                color = tint,
                start = Offset(s * 0.92f, s * 0.55f),
                end = Offset(s * 0.92f, s * 0.92f),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )
            
            // Horizontal bottom line
            drawLine(
               color = tint,
               start = Offset(s * 0.08f, s * 0.92f),
               end = Offset(s * 0.92f, s * 0.92f),
               strokeWidth = stroke,
               cap = StrokeCap.Round
           )
        }
    }
}
