/*
 * Provides a single-line invite-code text field that cleans every edit before passing it up, plus
 * a login-screen variant styled from the Material theme. The caller owns the text: the field shows
 * the value it is given and reports only the cleaned string. normalizeInviteCodeInput uppercases,
 * keeps letters and digits, then takes the first four, so "a-b c12" becomes "ABC1".
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 归一化为大写字母数字并截断为 4 位 */
fun normalizeInviteCodeInput(raw: String): String =
    raw.uppercase()
        .filter { it.isLetterOrDigit() }
        .take(4)

/** 邀请码选填框 */
@Composable
fun OptionalInviteCodeField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    textColor: Color,
    placeholderColor: Color,
    shape: RoundedCornerShape = RoundedCornerShape(12.dp),
    minHeight: Dp = 48.dp,
    fontSize: TextUnit = 15.sp,
) {
    // Raw keystrokes never reach the caller, so a parent that stores the result and passes it back
    // as value keeps the field at four characters or fewer. Clip comes before background so the
    // fill stays inside the rounded shape, and padding comes after it so the text is inset without
    // shrinking the colored area.
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(normalizeInviteCodeInput(it)) },
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = minHeight)
            .clip(shape)
            .background(backgroundColor)
            .padding(horizontal = 12.dp),
        textStyle = TextStyle(color = textColor, fontSize = fontSize, lineHeight = fontSize),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
        singleLine = true,
        cursorBrush = SolidColor(textColor),
        decorationBox = { inner ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = minHeight),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder depends on the caller's value, so it reappears whenever the
                // parent passes an empty string, including when every typed character was filtered
                // out.
                if (value.isEmpty()) {
                    Text(
                        text = "邀请码（选填，4位）",
                        color = placeholderColor,
                        fontSize = fontSize,
                        lineHeight = fontSize,
                    )
                }
                // Placed after the placeholder so the text and cursor overlap it at the start
                // edge.
                inner()
            }
        },
    )
}

/** 登录页邀请码 */
@Composable
fun LoginOptionalInviteCodeField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the theme colors, the 28.dp pill shape and the 16.sp text differ from the defaults.
    OptionalInviteCodeField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        backgroundColor = MaterialTheme.colorScheme.outlineVariant,
        textColor = MaterialTheme.colorScheme.onBackground,
        placeholderColor = MaterialTheme.colorScheme.onSurfaceVariant,
        shape = RoundedCornerShape(28.dp),
        minHeight = 48.dp,
        fontSize = 16.sp,
    )
}
