/*
 * Renders the signed-out profile area: an animated lock header, three feature cards, a promo
 * banner and a phone-plus-code login form driven by ProfileViewModel. Phone, code, invite code,
 * agreement flag and countdown end time live in view model flows collected here, while the submit
 * flag, inline error and toast are local Compose state. Sending a code and logging in each launch
 * a coroutine on the composition scope, read a Result, and share one isSubmitting flag, so the two
 * requests cannot overlap. The private composables below take their colours or the theme flag as
 * parameters instead of reading the theme themselves.
 */
package com.seldenix.trade.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seldenix.trade.rememberOpenUrl
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.ui.viewmodel.ProfileViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 游客态：大气感入场 Hero + App 内验证码登录
 */
@Composable
fun ProfileGuestLoginSection(
    viewModel: ProfileViewModel,
    onLoginSuccess: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val isDarkTheme = LocalThemeManager.current.isDarkTheme()
    val scope = rememberCoroutineScope()
    val openUrl = rememberOpenUrl()
    // Each collectAsState re-reads its view model flow on every emission, so the fields always
    // show what the view model holds, and edits only appear after the view model updates them.
    val phone by viewModel.guestPhone.collectAsState()
    val verificationCode by viewModel.guestVerificationCode.collectAsState()
    val inviteCode by viewModel.guestInviteCode.collectAsState()
    val agreementAccepted by viewModel.guestAgreementAccepted.collectAsState()
    val countdownEndAtMs by viewModel.guestCountdownEndAtMs.collectAsState()
    // Seeded from the view model so a countdown already under way shows its remaining seconds on
    // first composition. After that it is only a local copy, refreshed by the effect below.
    var countdown by remember { mutableIntStateOf(viewModel.guestCountdownRemainingSeconds) }
    var isSubmitting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    // Kept as a MutableState object, not only as a delegated var, because loginAsGuest receives
    // the state itself and so can set the toast; toastMessage reads and writes that same state.
    val toastState = remember { mutableStateOf<String?>(null) }
    var toastMessage by toastState

    // Both checks look only at length. The input filters below admit digits only, so passing means
    // exactly 11 or 6 digits; a 10-digit phone leaves the send-code button disabled.
    val phoneValid = phone.length == 11
    val codeValid = verificationCode.length == 6

    // Keyed on the end timestamp, so a new send restarts the loop and cancels the old one. With 60
    // seconds remaining, the loop reads 59, 58 … at one-second steps until the view model reports
    // 0.
    LaunchedEffect(countdownEndAtMs) {
        countdown = viewModel.guestCountdownRemainingSeconds
        while (viewModel.guestCountdownRemainingSeconds > 0) {
            delay(1000)
            countdown = viewModel.guestCountdownRemainingSeconds
        }
        // Clears the view model countdown only when an end time was actually set, so a key of 0
        // does not trigger a needless clear; the local value is then forced to 0 to re-enable the
        // send button.
        if (countdownEndAtMs > 0L) viewModel.clearGuestCountdown()
        countdown = 0
    }

    // Most colours switch on the theme, but subtitleColor stays the same in both themes and
    // primaryNavy is fixed, so the header aura and gradient keep the brand navy in dark mode.
    val bg = if (isDarkTheme) AppColors.Brand.darkBackground else Color(0xFFF8FAFC)
    val titleColor = if (isDarkTheme) Color.White else Color(0xFF111827)
    val subtitleColor = Color(0xFF9CA3AF)
    val cardBg = if (isDarkTheme) AppColors.Brand.darkSurfaceCard else Color.White
    val cardBorder = if (isDarkTheme) AppColors.Brand.darkBorder else AppColors.Brand.lightBorder
    val inputBg = if (isDarkTheme) AppColors.Brand.darkSurfaceContainer else Color(0xFFE8ECF1)
    val accent = if (isDarkTheme) AppColors.Brand.primarySilverBlue else AppColors.Brand.primaryNavy
    val primaryNavy = AppColors.Brand.primaryNavy
    val fieldHeight = 46.dp
    val fieldShape = RoundedCornerShape(12.dp)
    // In dark mode the aura tints from the silver-blue accent at 15% alpha; in light mode it uses
    // navy at 10%.
    val auraColor = if (isDarkTheme) accent.copy(alpha = 0.15f) else primaryNavy.copy(alpha = 0.1f)
    // The label colour is the opposite of the accent fill: white on navy in light mode, navy on
    // silver-blue in dark mode.
    val submitButtonTextColor = if (isDarkTheme) AppColors.Brand.primaryNavy else Color.White

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(bg)
            .padding(bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(8.dp))
        GuestAuraLockHeader(auraColor, isDarkTheme)
        Text(
            "欢迎加入 Barterly 特产置换",
            color = titleColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "一端连着家乡的原野芬芳，一端连着远方的盛情邀约",
            color = subtitleColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 17.sp,
            modifier = Modifier.padding(horizontal = 24.dp)
        )
        Spacer(Modifier.height(10.dp))
        GuestHighlightsGrid(cardBg, cardBorder, titleColor, subtitleColor, isDarkTheme, accent)
        Spacer(Modifier.height(16.dp))
        GuestGiftBanner(isDarkTheme)
        Spacer(Modifier.height(16.dp))

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(24.dp),
            color = cardBg,
            border = BorderStroke(1.dp, cardBorder)
        ) {
            Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
                // The filter rejects the whole edit rather than trimming it: typing "138a" or
                // pasting 12 digits leaves the previous value unchanged, while "13800" is passed
                // on.
                GuestInputField(
                    value = phone,
                    onValueChange = { raw ->
                        if (raw.all { it.isDigit() } && raw.length <= 11) {
                            viewModel.updateGuestPhone(raw)
                        }
                    },
                    placeholder = "请输入11位手机号",
                    backgroundColor = inputBg,
                    textColor = titleColor,
                    placeholderColor = subtitleColor,
                    keyboardType = KeyboardType.Number,
                    leading = { DrawableIcons.Chat(size = 18.dp, tint = subtitleColor) }
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Same whole-edit filter as the phone, capped at 6 digits; the field takes the
                    // row's remaining width beside the fixed 104 dp send button.
                    GuestInputField(
                        value = verificationCode,
                        onValueChange = { raw ->
                            if (raw.all { it.isDigit() } && raw.length <= 6) {
                                viewModel.updateGuestVerificationCode(raw)
                            }
                        },
                        placeholder = "请输入6位验证码",
                        backgroundColor = inputBg,
                        textColor = titleColor,
                        placeholderColor = subtitleColor,
                        keyboardType = KeyboardType.NumberPassword,
                        modifier = Modifier.weight(1f)
                    )
                    Surface(
                        onClick = {
                            if (!phoneValid || countdown > 0 || isSubmitting) return@Surface
                            scope.launch {
                                // isSubmitting is shared with the login button, so while a code
                                // request runs the login button is disabled too, and the reverse.
                                isSubmitting = true
                                errorMessage = ""
                                // Only failures are handled here. A failure with a null message
                                // yields an empty string, and the error Text below is hidden when
                                // errorMessage is empty.
                                viewModel.sendGuestVerificationCode(phone).onFailure {
                                    errorMessage = it.message.orEmpty()
                                }
                                // Reset after either outcome, re-enabling both buttons once the
                                // request returns.
                                isSubmitting = false
                            }
                        },
                        modifier = Modifier
                            .width(104.dp)
                            .heightIn(min = fieldHeight),
                        enabled = phoneValid && countdown == 0 && !isSubmitting,
                        shape = fieldShape,
                        color = inputBg
                    ) {
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            Text(
                                if (countdown > 0) "${countdown}s" else "获取验证码",
                                color = if (phoneValid && countdown == 0) accent else subtitleColor,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Unlike the phone and code fields, no digit or length filter is applied in this
                // file; edits go through the function returned by guestInviteCodeUpdater.
                OptionalInviteCodeField(
                    value = inviteCode,
                    onValueChange = guestInviteCodeUpdater(viewModel),
                    backgroundColor = inputBg,
                    textColor = titleColor,
                    placeholderColor = subtitleColor,
                    minHeight = fieldHeight
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(
                        checked = agreementAccepted,
                        onCheckedChange = { viewModel.updateGuestAgreementAccepted(it) },
                        modifier = Modifier.size(20.dp)
                    )
                    Spacer(Modifier.width(4.dp))
                    // Each link is wrapped in a string annotation whose tag and URL item the click
                    // handler below looks up by character offset. The styled span sits inside the
                    // annotation so the coloured text and the clickable range match.
                    val agreementText = buildAnnotatedString {
                        append("同意")
                        pushStringAnnotation("TERMS", "https://barterly.example/terms.html")
                        withStyle(SpanStyle(color = accent, fontWeight = FontWeight.SemiBold)) {
                            append("《用户置换及信息核实协议》")
                        }
                        pop()
                        append("与")
                        pushStringAnnotation("PRIVACY", "https://barterly.example/privacy.html")
                        withStyle(SpanStyle(color = accent, fontWeight = FontWeight.SemiBold)) {
                            append("《隐私权保护规定》")
                        }
                        pop()
                    }
                    // The handler queries annotations covering exactly the tapped offset. TERMS is
                    // checked first and returns, so at most one URL opens; a tap on the plain
                    // connecting text matches neither tag and does nothing.
                    ClickableText(
                        text = agreementText,
                        style = TextStyle(color = subtitleColor, fontSize = 12.sp, lineHeight = 16.sp),
                        onClick = { offset ->
                            agreementText.getStringAnnotations("TERMS", offset, offset).firstOrNull()?.let {
                                openUrl(it.item)
                                return@ClickableText
                            }
                            agreementText.getStringAnnotations("PRIVACY", offset, offset).firstOrNull()?.let {
                                openUrl(it.item)
                            }
                        }
                    )
                }
                // The extra spacer exists only together with the message, so the layout gap closes
                // when no error is shown.
                if (errorMessage.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 15.sp)
                }
                Spacer(Modifier.height(8.dp))
                // The same interaction source is handed to the Surface below, so its pressed state
                // drives the scale effect.
                val interactionSource = remember { MutableInteractionSource() }
                val isPressed by interactionSource.collectIsPressedAsState()
                // The pressed scale and the full-strength colour need a six-digit code, the
                // agreement ticked and no request running. The button itself stays tappable
                // without the agreement, so a tap shows the hint to tick it.
                val canSubmit = codeValid && agreementAccepted && !isSubmitting
                Surface(
                    onClick = {
                        if (!agreementAccepted) {
                            errorMessage = "请阅读并同意相关协议"
                            return@Surface
                        }
                        if (!codeValid || isSubmitting) return@Surface
                        scope.launch {
                            isSubmitting = true
                            errorMessage = ""
                            // Sends the current phone, code and invite code together with
                            // toastState. On success the local countdown is zeroed before
                            // onLoginSuccess is called.
                            viewModel.loginAsGuest(phone, verificationCode, inviteCode, toastState)
                                .onSuccess {
                                    countdown = 0
                                    onLoginSuccess()
                                }
                                .onFailure {
                                    // A failure message goes both to the inline error and to the
                                    // toast.
                                    val msg = it.message.orEmpty()
                                    errorMessage = msg
                                    toastMessage = msg
                                }
                            // Reached after success or failure, so the spinner always gives way to
                            // the label again once loginAsGuest returns.
                            isSubmitting = false
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .scale(if (isPressed && canSubmit) 0.99f else 1f),
                    enabled = codeValid && !isSubmitting,
                    shape = RoundedCornerShape(16.dp),
                    color = if (canSubmit) accent else accent.copy(alpha = 0.4f),
                    interactionSource = interactionSource
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 11.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // While a request runs the label is replaced by a spinner in the same
                        // colour. The spinner also shows during a send-code request, because
                        // isSubmitting is shared.
                        if (isSubmitting) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                color = submitButtonTextColor,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Text(">]", color = submitButtonTextColor, fontSize = 18.sp, fontWeight = FontWeight.Black)
                            Spacer(Modifier.width(8.dp))
                            Text("注册/登录", color = submitButtonTextColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
        // The toast is part of the column flow, below the card, not an overlay. The effect is
        // keyed on the text: a different message restarts the 2500 ms timer, while setting the
        // same text again while shown does not.
        toastMessage?.let { toast ->
            LaunchedEffect(toast) {
                delay(2500)
                toastMessage = null
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .background(Color(0xCC111827), RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(toast, color = Color.White, fontSize = 13.sp)
            }
        }
    }
}

/**
 * Stacks a blurred, pulsing circle behind a navy gradient tile that holds a white lock icon, all
 * centred in an 88 dp box.
 */
@Composable
private fun GuestAuraLockHeader(auraColor: Color, isDarkTheme: Boolean) {
    val infinite = rememberInfiniteTransition(label = "aura")
    // Alpha runs from 0.45 to 0.85 over 1800 ms, then reverses, so one full pulse takes 3600 ms
    // and never fully fades out.
    val auraAlpha by infinite.animateFloat(
        initialValue = 0.45f,
        targetValue = 0.85f,
        animationSpec = infiniteRepeatable(
            animation = tween(1800, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "aura_alpha"
    )
    Box(modifier = Modifier.size(88.dp), contentAlignment = Alignment.Center) {
        // The blur is applied before the background in the modifier chain, so it softens the drawn
        // circle itself into a glow larger-looking than its 72 dp bounds.
        Box(
            modifier = Modifier
                .size(72.dp)
                .alpha(auraAlpha)
                .blur(24.dp)
                .background(auraColor, CircleShape)
        )
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(
                    Brush.linearGradient(
                        listOf(AppColors.Brand.primaryNavy, Color(0xFF25426B))
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            ProfileGuestIcons.Lock(Color.White, 28.dp)
        }
    }
}

/**
 * Lays out three equal-weight cards in a row. Only the middle card's icon is animated, by a
 * rotation that runs for as long as the grid is composed.
 */
@Composable
private fun GuestHighlightsGrid(
    cardBg: Color,
    cardBorder: Color,
    titleColor: Color,
    subtitleColor: Color,
    isDarkTheme: Boolean,
    accent: Color
) {
    val shieldTint = if (isDarkTheme) Color(0xFF34D399) else Color(0xFF059669)
    val pinTint = if (isDarkTheme) Color(0xFFFB7185) else Color(0xFFF43F5E)
    val infinite = rememberInfiniteTransition(label = "refresh")
    // Goes from 0 to -360 degrees in 8000 ms with the default restart mode, giving a steady
    // counter-clockwise spin with no visible jump, since -360 and 0 look the same.
    val refreshAngle by infinite.animateFloat(
        initialValue = 0f,
        targetValue = -360f,
        animationSpec = infiniteRepeatable(animation = tween(8000, easing = LinearEasing)),
        label = "refresh_rotate"
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        GuestHighlightCard(
            title = "公安实名信用",
            subtitle = "多重风控保障",
            cardBg = cardBg,
            cardBorder = cardBorder,
            titleColor = titleColor,
            subtitleColor = subtitleColor,
            icon = { ProfileGuestIcons.ShieldCheck(shieldTint, 14.dp) },
            modifier = Modifier.weight(1f)
        )
        GuestHighlightCard(
            title = "自愿押金置换",
            subtitle = "履约资金更安全",
            cardBg = cardBg,
            cardBorder = cardBorder,
            titleColor = titleColor,
            subtitleColor = subtitleColor,
            icon = { Box(modifier = Modifier.graphicsLayer { rotationZ = refreshAngle }, contentAlignment = Alignment.TopStart) {
                ProfileGuestIcons.RefreshCcw(accent, 14.dp)
            } },
            modifier = Modifier.weight(1f)
        )
        GuestHighlightCard(
            title = "源头冷链仓配",
            subtitle = "顺丰德邦即达",
            cardBg = cardBg,
            cardBorder = cardBorder,
            titleColor = titleColor,
            subtitleColor = subtitleColor,
            icon = { ProfileGuestIcons.MapPin(pinTint, 14.dp) },
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Draws one bordered card: the caller's icon slot on top, then the title and subtitle, both
 * centred and capped at two lines.
 */
@Composable
private fun GuestHighlightCard(
    title: String,
    subtitle: String,
    cardBg: Color,
    cardBorder: Color,
    titleColor: Color,
    subtitleColor: Color,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        color = cardBg,
        border = BorderStroke(1.dp, cardBorder)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon slot is supplied by the caller, which is how the grid gives only one card
            // an animated icon.
            icon()
            Spacer(Modifier.height(8.dp))
            Text(
                title,
                color = titleColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
            Spacer(Modifier.height(4.dp))
            Text(
                subtitle,
                color = subtitleColor,
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp,
                maxLines = 2
            )
        }
    }
}

/**
 * A single-line text field with an optional leading icon and a placeholder. onValueChange is
 * passed straight through, so any filtering is the caller's job; a rejected edit leaves the shown
 * value unchanged.
 */
@Composable
private fun GuestInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    backgroundColor: Color,
    textColor: Color,
    placeholderColor: Color,
    keyboardType: KeyboardType,
    modifier: Modifier = Modifier,
    leading: @Composable (() -> Unit)? = null
) {
    // The 46 dp minimum height here is written out separately from the caller's fieldHeight, which
    // sizes the send-code button and the invite field, so both must change together to keep the
    // row aligned.
    val shape = RoundedCornerShape(12.dp)
    val fontSize = 15.sp
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 46.dp)
            .clip(shape)
            .background(backgroundColor)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 8 dp gap is added only when an icon is present, so fields without one start their
        // text flush at the 12 dp padding.
        leading?.let { ico ->
            ico()
            Spacer(Modifier.width(8.dp))
        }
        // The text box takes the row's remaining width after the icon. A line height equal to the
        // font size keeps the single line compact, so the 46 dp box centres it.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            textStyle = TextStyle(color = textColor, fontSize = fontSize, lineHeight = fontSize),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            cursorBrush = SolidColor(textColor),
            decorationBox = { inner ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 46.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The placeholder is drawn only while the value is empty and sits in the same
                    // start-aligned Box as the inner field, so it lines up with where typing
                    // begins.
                    if (value.isEmpty()) {
                        Text(placeholder, color = placeholderColor, fontSize = fontSize, lineHeight = fontSize)
                    }
                    // inner() draws the editable text and cursor; it is composed even when empty
                    // so the field stays focusable.
                    inner()
                }
            }
        )
    }
}

/**
 * Shows a promo strip with a faint multi-colour gradient, a bouncing gift tile and two lines of
 * text whose body colour depends on the theme.
 */
@Composable
private fun GuestGiftBanner(isDarkTheme: Boolean) {
    val infinite = rememberInfiniteTransition(label = "gift")
    // The offset runs from 0 to -4 dp over 900 ms and reverses, so the tile rises 4 dp and falls
    // back about every 1.8 s.
    val bounce by infinite.animateFloat(
        initialValue = 0f,
        targetValue = -4f,
        animationSpec = infiniteRepeatable(
            animation = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "gift_bounce"
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(Color(0x1AEF4444), Color(0x1AF43F5E), Color(0x1AF59E0B))
                )
            )
            .padding(horizontal = 14.dp, vertical = 9.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // offset is applied after size, so the whole tile, background included, moves while
            // the row's layout space stays fixed and the text beside it does not shift.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .offset(y = bounce.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFEF4444)),
                contentAlignment = Alignment.Center
            ) {
                ProfileGuestIcons.Gift(Color.White, 20.dp)
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "🎁 邀新友拆锦鲤",
                    color = Color(0xFFDC2626),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(6.dp))
                // Body text uses a lighter tint in dark mode and a deeper one in light mode, while
                // the headline above keeps one colour in both.
                Text(
                    "邀请好友注册登录，累计有效激活可解锁芒果、荔枝、大枣实物礼盒，达标即可包邮领取！",
                    color = if (isDarkTheme) Color(0xFFFCA5A5) else Color(0xFFB91C1C),
                    fontSize = 12.sp,
                    lineHeight = 17.sp
                )
            }
        }
    }
}
