package com.seldenix.trade.ui.pages

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.buildAnnotatedString
import com.seldenix.trade.rememberOpenUrl
import com.seldenix.trade.ui.components.LoginOptionalInviteCodeField
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import swap.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.painterResource
import swap.composeapp.generated.resources.icon_send
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

// 登录页面
class LoginScreen : Screen {
    @Composable
    override fun Content() {
        // Must run inside a Navigator; both success and back pop to whichever screen pushed login.
        val navigator = LocalNavigator.currentOrThrow
        LoginPage(
            onBack = { navigator.pop() },
            onLoginSuccess = { navigator.pop() }
        )
    }
}

/**
 * Phone and code login page. Login needs a 6-digit code and both agreement boxes checked. The
 * invite code is optional and is not part of the login checks.
 */
@Composable
fun LoginPage(
    onLoginSuccess: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The states are also handed whole to sendVerificationCode, resendVerificationCode and loginWithCode.
    val phoneState = remember { mutableStateOf("") }
    var phone by phoneState
    val verificationCodeState = remember { mutableStateOf("") }
    var verificationCode by verificationCodeState
    val inviteCodeState = remember { mutableStateOf("") }
    var inviteCode by inviteCodeState
    val countdownState = remember { mutableStateOf(0) }
    var countdown by countdownState
    val codeSentState = remember { mutableStateOf(false) }
    var codeSent by codeSentState
    // One flag covers sending, resending and login. While any of them waits, the send icon is
    // disabled, the resend link is hidden and the login button shows a spinner and is disabled.
    val isLoadingState = remember { mutableStateOf(false) }
    var isLoading by isLoadingState
    val errorMsgState = remember { mutableStateOf("") }
    var errorMsg by errorMsgState
    val toastMessageState = remember { mutableStateOf<String?>(null) }
    var toastMessage by toastMessageState
    var agreePrivacy by remember { mutableStateOf(false) }
    var agreeTerms by remember { mutableStateOf(false) }

    // Jobs launched here are cancelled when LoginPage leaves composition, e.g. leaving mid-login
    // means onLoginSuccess is never called.
    val scope = rememberCoroutineScope()
    val openUrl = rememberOpenUrl()

    // 验证码输入框聚焦控制器
    val phoneFocusRequester = remember { FocusRequester() }
    val codeFocusRequester = remember { FocusRequester() }

    // 键盘控制器，用于代码控制键盘显示/隐藏
    val keyboardController = LocalSoftwareKeyboardController.current

    // 校验逻辑
    val isPhoneValid = phone.length == 11
    // Both checks look at length only. Digit-only content is enforced by the input filters, so any
    // 11 digits count as a valid phone.
    val isCodeValid = verificationCode.length == 6

    // 登录按钮主色（跟随主题色）
    val isDarkTheme = LocalThemeManager.current.isDarkTheme()
    val primaryButtonColor = if (isDarkTheme) AppColors.Brand.primarySilverBlue else AppColors.Brand.primaryNavy
    // 登录按钮上文字/图标颜色（深色主题下用深色字）
    val primaryButtonTextColor = if (isDarkTheme) AppColors.Brand.primaryNavy else Color.White

    // 登录按钮状态
    val isLoginEnabled = isCodeValid && !isLoading && agreePrivacy && agreeTerms

    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource is passed to the login Surface, so pressing it gives the 0.99
    // press scale.
    val isPressed by interactionSource.collectIsPressedAsState()

    // 倒计时逻辑
    LaunchedEffect(countdown) {
        // The effect is keyed on countdown, so each decrement restarts it and schedules the next
        // tick. Starting from 60 it reaches 0 after about 60 one-second steps, then stops because
        // 0 fails the check.
        if (countdown > 0) {
            delay(1000)
            countdown--
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(start = 24.dp, top = 60.dp, end = 24.dp, bottom = 24.dp)
    ) {
        // Read here because the Canvas draw block is not composable and cannot access
        // MaterialTheme.
        val backArrowColor = MaterialTheme.colorScheme.onBackground

        // 返回按钮
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .size(40.dp)
                .offset(x = (-12).dp)
        ) {
            // 自定义返回箭头
            Canvas(modifier = Modifier.size(24.dp)) {
                // In the 24 dp canvas the chevron runs from (14.4, 4.8) to (7.2, 12) to (14.4,
                // 19.2) dp, pointing left.
                val path = Path().apply {
                    moveTo(size.width * 0.6f, size.height * 0.2f)
                    lineTo(size.width * 0.3f, size.height * 0.5f)
                    lineTo(size.width * 0.6f, size.height * 0.8f)
                }
                drawPath(
                    path = path,
                    color = backArrowColor, // 基础颜色
                    style = Stroke(
                        width = 3.dp.toPx(),
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round
                    )
                )
            }
        }

        Spacer(modifier = Modifier.height(40.dp))

        // 标题
        Text(
            text = "欢迎来到Tradely",
            style = MaterialTheme.typography.headlineLarge,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onBackground
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 副标题（动态显示）
        if (codeSent && phone.isNotEmpty()) {
            // Only the first 3 and last 4 digits are shown, e.g. 13812345678 becomes 138****5678.
            // The text reads the current phone value, so editing the number after sending changes
            // this line too.
            Text(
                text = "我们已经将验证码发送至 ${phone.take(3)}****${phone.takeLast(4)}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            Text(
                text = "请输入手机号获取验证码",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        Spacer(modifier = Modifier.height(32.dp))

        // 手机号输入框
        PhoneInputField(
            phone = phone,
            onPhoneChange = { newPhone ->
                // 只允许数字输入，最多11位
                if (newPhone.all { it.isDigit() } && newPhone.length <= 11) {
                    // Same whole-value rule as the code field: an empty string passes, so deleting
                    // the last digit works. A paste longer than 11 characters or containing a dash
                    // is ignored instead of being trimmed.
                    phone = newPhone
                }
            },
            onSendCode = {
                if (isPhoneValid && countdown == 0 && !isLoading) {
                    // isLoading is set while the request runs, so a second tap then fails the
                    // guard and starts no second send. Afterwards countdown = 60 locks the send
                    // button and the LaunchedEffect begins counting down.
                    scope.launch {
                        sendVerificationCode(codeFocusRequester, isLoadingState, errorMsgState, phoneState, countdownState, codeSentState)
                    }
                }
            },
            countdown = countdown,
            isPhoneValid = isPhoneValid,
            isLoading = isLoading,
            focusRequester = phoneFocusRequester
        )

        Spacer(modifier = Modifier.height(32.dp))

        // 验证码标题
        Text(
            text = "验证码",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onBackground
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 验证码输入框（6位）
        VerificationCodeInput(
            code = verificationCode,
            onCodeChange = { newCode ->
                if (newCode.length <= 6) {
                    verificationCode = newCode
                    // 6位输完自动隐藏键盘
                    if (newCode.length == 6) {
                        // The keyboard hides only when the length first reaches exactly 6.
                        // Deleting a digit does not reopen it; refocusing does. keyboardController
                        // can be null, in which case nothing happens.
                        keyboardController?.hide()
                    }
                }
            },
            focusRequester = codeFocusRequester
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 可选邀请码输入框
        LoginOptionalInviteCodeField(
            inviteCode,
            { inviteCode = it }
        )
        // 协议区域
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 隐私协议
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.size(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // scale(0.8f) shrinks only how the checkbox is drawn, not the space it takes
                    // in layout.
                    Checkbox(
                        checked = agreePrivacy,
                        onCheckedChange = { agreePrivacy = it },
                        modifier = Modifier.scale(0.8f)
                    )
                }
                Spacer(Modifier.width(8.dp))
                // The link annotation is pushed before the style and both are popped. Only the
                // bracketed title carries the tag, so taps on the leading plain text find no
                // annotation and open nothing.
                val privacyText = buildAnnotatedString {
                    append("我已阅读并同意")
                    pushStringAnnotation(tag = "PRIVACY_LINK", annotation = "https://tradely.example/privacy.html")
                    pushStyle(SpanStyle(color = MaterialTheme.colorScheme.primary, textDecoration = TextDecoration.Underline))
                    append("《隐私协议》")
                    pop()
                    pop()
                }
                ClickableText(
                    text = privacyText,
                    style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                    onClick = { offset ->
                        privacyText.getStringAnnotations(tag = "PRIVACY_LINK", start = offset, end = offset)
                            .firstOrNull()?.let { annotation -> openUrl(annotation.item) }
                    },
                    modifier = Modifier.weight(1f)
                )
            }
            // 用户协议
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.size(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Checkbox(
                        checked = agreeTerms,
                        onCheckedChange = { agreeTerms = it },
                        modifier = Modifier.scale(0.8f)
                    )
                }
                Spacer(Modifier.width(8.dp))
                // Same layout as the privacy row; only the tag and link differ.
                val termsText = buildAnnotatedString {
                    append("我已阅读并同意")
                    pushStringAnnotation(tag = "TERMS_LINK", annotation = "https://tradely.example/terms.html")
                    pushStyle(SpanStyle(color = MaterialTheme.colorScheme.primary, textDecoration = TextDecoration.Underline))
                    append("《用户服务协议》")
                    pop()
                    pop()
                }
                ClickableText(
                    text = termsText,
                    style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                    onClick = { offset ->
                        termsText.getStringAnnotations(tag = "TERMS_LINK", start = offset, end = offset)
                            .firstOrNull()?.let { annotation -> openUrl(annotation.item) }
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
        Spacer(Modifier.height(16.dp))

        // 重新发送链接（靠右）
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd // 靠右对齐
        ) {
            // The countdown text takes priority. The resend link appears only once a code was
            // sent, the countdown has finished, the phone still has 11 digits and nothing is
            // loading.
            if (countdown > 0) {
                Text(
                    text = "${countdown}s 后可重新发送",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else if (codeSent && isPhoneValid && !isLoading) {
                TextButton(
                    onClick = {
                        scope.launch {
                            resendVerificationCode(isLoadingState, errorMsgState, phoneState, countdownState)
                        }
                    }
                ) {
                    Text("重新发送")
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp).padding(top = 32.dp))

        // 错误信息
        Text(
            text = errorMsg,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.error,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 登录按钮
        Surface(
            modifier = Modifier.fillMaxWidth().scale(if (isLoginEnabled && isPressed) 0.99f else 1.0f),
            shape = RoundedCornerShape(16.dp),
            color = if (isLoginEnabled) primaryButtonColor else primaryButtonColor.copy(alpha = 0.4f),
            onClick = {
                if (!agreePrivacy || !agreeTerms) {
                    errorMsg = "请阅读并同意相关协议"
                } else if (isCodeValid && !isLoading) {
                    // isLoading also disables the Surface via isLoginEnabled, so repeated taps
                    // during the request start no second login.
                    scope.launch {
                        loginWithCode(onLoginSuccess, isLoadingState, errorMsgState, inviteCodeState, phoneState, verificationCodeState, toastMessageState)
                    }
                }
            },
            enabled = isLoginEnabled,
            interactionSource = interactionSource
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 9.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = primaryButtonTextColor,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text(
                        text = ">]",
                        color = primaryButtonTextColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "注册/登录",
                        color = primaryButtonTextColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // 底部提示信息
        toastMessage?.let { msg ->
            LaunchedEffect(msg) {
                // Keyed on the message text: a new message restarts the 2.5 s timer. Setting the
                // same text again while it is shown does not extend it.
                delay(2500)
                toastMessage = null
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .background(
                        color = Color(0xCC111827),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = msg,
                    color = Color.White,
                    fontSize = 13.sp,
                )
            }
        }

        Spacer(modifier = Modifier.height(32.dp))
    }
}

/**
 * Rounded phone field with a send-code icon button on its right. The icon button shows the
 * countdown seconds, then a spinner while loading, then the send icon, in that priority.
 */
@Composable
private fun PhoneInputField(
    phone: String,
    onPhoneChange: (String) -> Unit,
    onSendCode: () -> Unit,
    countdown: Int,
    isPhoneValid: Boolean,
    isLoading: Boolean,
    focusRequester: FocusRequester
) {
    // 用于跟踪输入框的聚焦状态
    var hasFocus by remember { mutableStateOf(false) }
    val textColor = MaterialTheme.colorScheme.onSurface
    val hintColor = MaterialTheme.colorScheme.onSurfaceVariant
    val cursorColor = MaterialTheme.colorScheme.primary

    // 未聚焦且无输入时显示手动光标
    val showManualCursor = !hasFocus && phone.isEmpty()

    // 控制手动光标闪烁（动态效果）
    val infiniteTransition = rememberInfiniteTransition(label = "cursor_blink")
    // Alpha runs 0 to 1 in 700 ms and then back, so one full blink takes 1.4 s.
    val cursorBlink by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(700, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "cursor_alpha"
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(MaterialTheme.colorScheme.outlineVariant)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier
            .weight(1f)
            .align(Alignment.CenterVertically)
        ) {
            BasicTextField(
                value = phone,
                onValueChange = onPhoneChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.CenterVertically)
                    .focusRequester(focusRequester)
                    .onFocusChanged { hasFocus = it.isFocused }, // 监听聚焦
                textStyle = TextStyle(color = textColor, fontSize = 16.sp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                cursorBrush = SolidColor(if (hasFocus) cursorColor else Color.Transparent),
                decorationBox = { innerTextField ->
                    // 手动布局：光标 → 手机号占位符 → 空白
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(58.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // 1. 手动光标（和基础光标样式一致）
                        Row(
                            modifier = Modifier
                                .fillMaxHeight()
                                .wrapContentHeight(Alignment.CenterVertically),
                            verticalAlignment = Alignment.CenterVertically

                        ) {
                                // Alpha 0 hides this fake cursor but keeps its 2 dp width and the
                                // 2 dp spacer in the layout. Typed text therefore starts at the
                                // same x position whether or not the cursor is visible.
                                Canvas(
                                    modifier = Modifier
                                        .width(2.dp) // 光标宽度
                                        .height(16.dp) // 光标高度
                                        .alpha(if (showManualCursor) cursorBlink else 0f) // 闪烁效果
                                ) {
                                    drawLine(
                                        color = cursorColor,
                                        start = Offset(size.width / 2, 0f),
                                        end = Offset(size.width / 2, size.height),
                                        strokeWidth = size.width,
                                        cap = StrokeCap.Round
                                    )
                                }
                            Spacer(modifier = Modifier.width(2.dp)) // 占位符和光标间距

                            // 2. 手动显示手机号占位符
                            Box(
                                modifier = Modifier
                                    .wrapContentHeight(Alignment.CenterVertically)
                                    .padding(vertical = 1.dp), // 微调位置和光标对齐
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // The placeholder and innerTextField share one Box and overlap.
                                // The placeholder disappears as soon as the first digit is
                                // entered.
                                if (phone.isEmpty()) {
                                    Text(
                                        text = "手机号",
                                        style = MaterialTheme.typography.bodyLarge,
                                        color = hintColor
                                    )
                                }
                                innerTextField() // 输入内容
                            }
                        }
                    }
                }
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        // 发送验证码按钮
        IconButton(
            onClick = onSendCode,
            modifier = Modifier.size(40.dp),
            enabled = isPhoneValid && countdown == 0 && !isLoading
        ) {
            // Countdown is checked before isLoading, so during a resend wait, when countdown is 0,
            // this button shows the spinner.
            when {
                countdown > 0 -> {
                    Text(
                        text = "${countdown}s",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                isLoading -> {
                    // 加载中显示小圆圈
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = MaterialTheme.colorScheme.primary
                    )
                }
                else -> {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(20.dp))
                            .background(
                                if (isPhoneValid) {
                                    MaterialTheme.colorScheme.surface
                                } else {
                                    MaterialTheme.colorScheme.background
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(Res.drawable.icon_send),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp) // 设置合适的图标大小
                        )
                    }
                }
            }
        }
    }
}

/**
 * Six display boxes over one invisible text field, which accepts only digits, at most 6.
 */
@Composable
private fun VerificationCodeInput(
    code: String,
    onCodeChange: (String) -> Unit,
    focusRequester: FocusRequester
) {
    // The hidden BasicTextField is declared after the Row, so it draws on top and takes every tap
    // and key press over the six boxes. Its transparent text and cursor leave only the boxes
    // visible.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // 实际显示的6个输入框
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            repeat(6) { index ->
                val digit = code.getOrNull(index)?.toString() ?: ""
                // The highlighted box is the next free slot, at index code.length. With an empty
                // code box 0 is highlighted; with all 6 digits entered no index equals 6, so no
                // box is highlighted.
                VerificationCodeBox(
                    digit = digit,
                    isFocused = index == code.length,
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // 隐藏的输入框处理键盘输入
        BasicTextField(
            value = code,
            onValueChange = { newCode ->
                // 只允许数字输入，最多6位
                if (newCode.all { it.isDigit() } && newCode.length <= 6) {
                    // The filter accepts or rejects the whole new value, never truncates it. A
                    // pasted 7-digit string or one containing a space is dropped entirely. An
                    // empty string passes, so clearing still works.
                    onCodeChange(newCode)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .focusRequester(focusRequester),
            textStyle = TextStyle(
                color = Color.Transparent,
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword
            ),
            cursorBrush = SolidColor(Color.Transparent),
            decorationBox = { innerTextField -> innerTextField() }
        )
    }
}

/**
 * Square box for one code digit. An empty digit string gives an empty box, with a 2 dp primary
 * border only when this is the next slot to fill.
 */
@Composable
private fun VerificationCodeBox(
    digit: String,
    isFocused: Boolean,
    modifier: Modifier = Modifier
) {
    // The border width is also 0 when unfocused, so no border shows at all.
    val borderColor = if (isFocused) {
        MaterialTheme.colorScheme.primary
    } else {
        Color.Transparent
    }
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.outlineVariant)
            .border(
                width = if (isFocused) 2.dp else 0.dp,
                color = borderColor,
                shape = RoundedCornerShape(16.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = digit,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = if (digit.isNotEmpty()) {
                MaterialTheme.colorScheme.onPrimaryContainer
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            }
        )
    }
}
