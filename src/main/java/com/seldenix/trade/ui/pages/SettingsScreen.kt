/*
 * Builds the settings page: a Voyager screen wraps a composable that lists section cards for the
 * avatar update, the about page, identity binding and account deletion. Menu rows report clicks by
 * title, and the page turns them into local flags that show the image source sheet, the gallery
 * picker or the deletion dialog. A picked image URI is stored in the view model, and an effect
 * keyed on it starts the upload. View model success and error messages come back as snackbars and
 * are cleared after showing. uploadAndUpdateAvatar chains token fetch, image upload, profile
 * update and local user refresh, and reports the result through a callback.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.ImageSourceSelectionSheet
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.ui.viewmodel.SettingsViewModel
import com.seldenix.trade.utils.NetworkInitializer

import io.github.brimera.imagepickerkmp.domain.models.MimeType
import io.github.brimera.imagepickerkmp.presentation.ui.components.GalleryPickerLauncher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

/**
 * 设置页面
 */
class SettingsScreen : Screen {
    /**
     * Only delegates to SettingsPage, which reads the navigator and the view model itself.
     */
    @Composable
    override fun Content() {
        SettingsPage()
    }
}

/**
 * 设置页面 (SettingsPage)
 * 显示用户账户管理和服务帮助选项
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsPage(modifier: Modifier = Modifier) {
    // currentOrThrow fails if the page is composed outside a Voyager Navigator, so SettingsPage
    // must be shown through one.
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    // Remembered, so recompositions reuse the instance returned by getInstance. The pending URI,
    // the upload flag and the messages below all come from it.
    val viewModel = remember { SettingsViewModel.getInstance() }
    // Local flags. The source sheet, the gallery launcher and the delete dialog are each shown
    // only while their flag is true, and isDeletingAccount locks the dialog during the request.
    val showImageSourceDialog = remember { mutableStateOf(false) }
    val localShowGalleryPicker = remember { mutableStateOf(false) }
    var showDeleteAccountDialog by remember { mutableStateOf(false) }
    var isDeletingAccount by remember { mutableStateOf(false) }

    // The State object is kept as well as its value because uploadPendingAvatar is given the State
    // itself rather than a snapshot of the URI.
    val pendingImageUriState = viewModel.pendingImageUri.collectAsState()
    val pendingImageUri by pendingImageUriState
    val isUploading by viewModel.isUploading.collectAsState()
    val successMessage by viewModel.successMessage.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message, so each new value restarts the effect. showSnackbar suspends until the
    // bar goes away, and only then is the message cleared, which lets the same text trigger again
    // later. Null and empty values are ignored.
    LaunchedEffect(successMessage) {
        successMessage?.let {
            if (it.isNotEmpty()) {
                snackbarHostState.showSnackbar(
                    message = it,
                    duration = SnackbarDuration.Short
                )
                viewModel.clearSuccessMessage()
            }
        }
    }

    // Same flow for errors: show the message, wait for the bar to go away, then clear the error.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            if (it.isNotEmpty()) {
                snackbarHostState.showSnackbar(
                    message = it,
                    duration = SnackbarDuration.Short
                )
                viewModel.clearErrorMessage()
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = SettingsScreenLambdas.titleText,
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }, content = SettingsScreenLambdas.backArrowIcon)
                },
            )
        },
        snackbarHost = {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // The host sits in a full-size box aligned to the bottom center, so the bar spans
                // the width with 16dp margins. Colors come from errorMessage rather than from the
                // bar's text: error container colors whenever errorMessage is non-null, primary
                // container colors otherwise.
                SnackbarHost(
                    hostState = snackbarHostState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) { snackbarData ->
                    Snackbar(
                        snackbarData = snackbarData,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        containerColor = if (errorMessage != null) {
                            MaterialTheme.colorScheme.errorContainer
                        } else {
                            MaterialTheme.colorScheme.primaryContainer
                        },
                        contentColor = if (errorMessage != null) {
                            MaterialTheme.colorScheme.onErrorContainer
                        } else {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        }
                    )
                }
            }
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(paddingValues),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            item(content = SettingsScreenLambdas.themeToggleItem)

            // Clicks are matched on the item title, so each title in the list and its when branch
            // must stay identical. 更新头像 opens the image source sheet.
            item {
                SettingsSectionCard(
                    title = "账户管理",
                    items = listOf(
                        SettingsMenuItem("更新头像", "Edit", "")
                    ),
                    onItemClick = { item ->
                        when (item.title) {
                            "更新头像" -> showImageSourceDialog.value = true
                        }
                    }
                )
            }

            // Only 关于我们 is listed here, and it pushes AboutScreen onto the stack. The other
            // branches take no action.
            item {
                SettingsSectionCard(
                    title = "服务与帮助",
                    items = listOf(
                        SettingsMenuItem("关于我们", "Info", "")
                    ),
                    onItemClick = { item ->
                        when (item.title) {
                            "使用协议" -> {}
                            "客服中心" -> {}
                            "关于我们" -> navigator.push(AboutScreen())
                        }
                    }
                )
            }

            item(content = SettingsScreenLambdas.identityBindingItem)

            // 注销账户 only opens the confirmation dialog; nothing is deleted until the user confirms.
            item {  // 账户安全部分

                SettingsSectionCard(
                    title = "账户安全",
                    items = listOf(
                        SettingsMenuItem("注销账户", "Delete", "")
                    ),
                    onItemClick = { item ->
                        when (item.title) {
                            "注销账户" -> showDeleteAccountDialog = true
                        }
                    }
                )
            }
        }

        // The sheet closes itself before acting on either choice, so it never stays on screen
        // under the camera screen or the gallery launcher. The camera callback ignores an empty
        // photo URL, and any other URL becomes the pending avatar URI.
        if (showImageSourceDialog.value) {
            ImageSourceSelectionSheet(
                onDismiss = { showImageSourceDialog.value = false },
                onSelectCamera = {
                    showImageSourceDialog.value = false
                    navigator.push(CameraPickerScreen { photoUrl -> if (photoUrl.isNotEmpty()) viewModel.setPendingImageUri(photoUrl) })
                },
                onSelectGallery = {
                    showImageSourceDialog.value = false
                    localShowGalleryPicker.value = true
                }
            )
        }

        // 图库选择器
        if (localShowGalleryPicker.value) {
            // Limited to one JPEG or PNG. Every outcome, whether selection, error or dismissal,
            // resets the flag, so the launcher leaves the composition and can be opened again.
            GalleryPickerLauncher(
                onPhotosSelected = { photos ->
                    // 从选中的图片中获取URI
                    val selectedPhoto = photos.firstOrNull()
                    val uri = selectedPhoto?.uri?.toString()
                    if (!uri.isNullOrEmpty()) {
                        // Only a non-empty URI of the first selected photo is queued. With no
                        // photo or an empty URI nothing is queued, but the launcher still closes.
                        viewModel.setPendingImageUri(uri)
                    }
                    localShowGalleryPicker.value = false
                },
                onError = { error ->
                    localShowGalleryPicker.value = false
                },
                onDismiss = {
                    localShowGalleryPicker.value = false
                },
                allowMultiple = false,
                mimeTypes = listOf(
                    MimeType.IMAGE_JPEG,
                    MimeType.IMAGE_PNG
                ),
                selectionLimit = 1
            )
        }

        // Keyed on the pending URI, so an upload starts once per new non-null value; the URI is
        // cleared once the upload has started, so the same photo can be picked again. The
        // upload runs in the page's scope, not this effect's, so a later key change does not
        // cancel it.
        LaunchedEffect(pendingImageUri) {
            // A null URI means nothing is waiting, so the effect does nothing for that key.
            pendingImageUri?.let {
                uploadPendingAvatar(viewModel, scope, pendingImageUriState)
            }
        }

        // 注销账户确认弹窗
        if (showDeleteAccountDialog) {
            // Confirming sets isDeletingAccount before the request starts, so the dialog disables
            // its buttons and ignores dismissal while the request runs. The call is launched in
            // the page scope rather than inside the dialog, so it keeps running across
            // recompositions.
            DeleteAccountConfirmDialog(
                onConfirm = {
                    // 设置正在删除状态
                    isDeletingAccount = true

                    // 使用协程调用删除账户API
                    scope.launch {
                        ApiService.deleteAccount().onSuccess {
                            // 删除账户成功，清空用户信息并返回到欢迎页面
                            viewModel.showSuccessMessage("账户已注销")
                            TokenManager.clearLoginInfo()
                            // replaceAll swaps the whole back stack for WelcomeScreen, so going
                            // back cannot reach pages of the removed account.
                            navigator.replaceAll(WelcomeScreen())
                            isDeletingAccount = false
                            showDeleteAccountDialog = false
                        }.onFailure { exception ->
                            // 删除账户失败，显示错误信息
                            viewModel.showErrorMessage("注销账户失败")
                            // Both flags are reset on either outcome. On failure the dialog closes
                            // and the error reaches the user through the snackbar effect above.
                            isDeletingAccount = false
                            showDeleteAccountDialog = false
                            println("注销账户失败: ${exception.message}")
                        }
                    }
                },
                onCancel = {
                    if (!isDeletingAccount) {
                        // Closing is refused while deletion is running; the result handlers close
                        // the dialog instead.
                        showDeleteAccountDialog = false
                    }
                },
                isDeleting = isDeletingAccount
            )
        }

        // 加载中遮罩
        if (isUploading) {
            // While isUploading is true, a full-size box with a 70% opaque surface color and a
            // centered progress card is laid over the page content.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.7f)),
                contentAlignment = Alignment.Center
            ) {
                Card(
                    modifier = Modifier.padding(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surface
                    ),
                    content = SettingsScreenLambdas.avatarUploadProgress
                )
            }
        }
    }
}

/**
 * 上传头像并更新用户信息
 * @param imageUri 图片URI
 * @param scope 协程作用域
 * @param viewModel 设置视图模型
 * @param onComplete 完成回调，参数为是否成功
 */
internal fun uploadAndUpdateAvatar(
    imageUri: String,
    scope: CoroutineScope,
    viewModel: SettingsViewModel,
    onComplete: (Boolean) -> Unit
) {
    // All work runs in a coroutine launched on the caller's scope, so this function returns at
    // once and the result arrives only through onComplete. The steps run in order because each
    // needs the previous output: token, file name, upload, profile update, then local user
    // refresh. Each failure branch logs, shows a view model error, reports false and returns
    // early.
    scope.launch {
        try {
            // 1. 获取七牛云上传凭证
            val tokenResult = ApiService.getQiniuToken()
            // A failed Result stops here. The printed detail falls back to a fixed text when the
            // exception has no message, while the user always sees the generic text.
            if (tokenResult.isFailure) {
                val error = tokenResult.exceptionOrNull()?.message ?: "获取上传凭证失败"
                println("获取上传凭证失败: $error")
                viewModel.showErrorMessage("获取上传凭证失败")
                onComplete(false)
                return@launch
            }

            // A successful call can still carry no token. A missing response, missing data,
            // missing token or empty token is each treated as failure.
            val uploadToken = tokenResult.getOrNull()?.data?.uploadToken
            if (uploadToken.isNullOrEmpty()) {
                println("获取上传凭证失败: 上传凭证为空")
                viewModel.showErrorMessage("获取上传凭证失败")
                onComplete(false)
                return@launch
            }

            // 2. 生成图片文件名
            // 格式: image_<随机字母数字>_<时间戳>_<时间戳>.jpg
            val timestamp = Clock.System.now().toEpochMilliseconds()
            val randomStr = NetworkInitializer.randomAlphanumericString()
            // The same millisecond timestamp is written twice. For example, a random part ab12 and
            // a timestamp of 1234 give image_ab12_1234_1234.jpg.
            val fileName = "image_${randomStr}_${timestamp}_${timestamp}.jpg"

            // 3. 上传图片到七牛云
            val uploadResult = ApiService.uploadImageToQiniu(imageUri, fileName, uploadToken)
            // An upload failure and an empty returned URL both end with the same retry message.
            if (uploadResult.isFailure) {
                val error = uploadResult.exceptionOrNull()?.message ?: "上传图片失败"
                println("上传图片失败: $error")
                viewModel.showErrorMessage("上传图片失败，请重试")
                onComplete(false)
                return@launch
            }

            val imageUrl = uploadResult.getOrNull()
            if (imageUrl.isNullOrEmpty()) {
                println("上传图片失败: 返回的URL为空")
                viewModel.showErrorMessage("上传图片失败，请重试")
                onComplete(false)
                return@launch
            }

            // 4. 使用新的URL更新用户头像
            val updateResult = ApiService.updateUserProfile(imageUrl)
            // Only the new image URL is sent. A failure here stops before the locally saved user
            // is touched.
            if (updateResult.isFailure) {
                val error = updateResult.exceptionOrNull()?.message ?: "更新头像失败"
                println("更新头像失败: $error")
                viewModel.showErrorMessage("更新头像失败，请重试")
                onComplete(false)
                return@launch
            }

            // 5. 更新成功，更新本地用户信息
            val currentUser = TokenManager.getCurrentUser()
            // The local copy is refreshed only when a user is cached. copy keeps every other field
            // and replaces avatarUrl, and the existing token is saved back with it.
            if (currentUser != null) {
                val updatedUser = currentUser.copy(avatarUrl = imageUrl)
                // 更新TokenManager中的用户信息
                TokenManager.saveLoginInfo(TokenManager.getToken() ?: "", updatedUser)
            }

            println("头像更新成功: $imageUrl")
            // Success is reported only after the server profile update succeeded.
            onComplete(true)

        } catch (e: Exception) {
            // Any exception thrown by the steps above ends here. Its message, or a fixed fallback
            // when it has none, is shown to the user.
            println("更新头像异常: ${e.message}")
            e.printStackTrace()
            viewModel.showErrorMessage("更新头像失败: ${e.message ?: "未知错误"}")
            onComplete(false)
        }
    }
}

/**
 * 实名身份绑定卡片组件
 */
@Composable
internal fun IdentityBindingCard(
    modifier: Modifier = Modifier
) {
    // Colors come from the current theme manager: dark theme changes the card background, the
    // border and the title color.
    val themeManager = LocalThemeManager.current
    val isDarkTheme = themeManager.isDarkTheme()

    val cardBg = if (isDarkTheme) AppColors.Brand.darkSurfaceContainer else Color.White
    val borderColor = if (isDarkTheme) Color(0xFF1F2937) else Color(0xFFF3F4F6)
    val trustGreen = AppColors.Brand.trustGreenLight

    // The card takes no user data; its title, description and badge text are fixed.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = cardBg,
        shadowElevation = 1.dp,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the badge does not need, so long text
            // wraps instead of pushing the badge off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "用户实名身份绑定",
                    color = if (isDarkTheme) Color.White else AppColors.Brand.textCharcoal,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = "目前对接公安库，全站C2C强制实名盾牌保护",
                    color = Color(0xFF9CA3AF),
                    fontSize = 12.sp,
                    lineHeight = 14.sp
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            Surface(
                shape = RoundedCornerShape(4.dp),
                color = trustGreen.copy(alpha = 0.1f)
            ) {
                // maxLines keeps the badge text on a single line.
                Text(
                    text = "已认证实名",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = trustGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * 设置菜单项数据类
 */
data class SettingsMenuItem(
    val title: String,
    val iconName: String,  // 图标名称，用于识别对应的 Drawable
    val subtitle: String = ""  // 可选的副标题
)

/**
 * Renders a titled card with one clickable row per item. Each row's click passes its own item back
 * to onItemClick, so callers dispatch on that item.
 */
@Composable
private fun SettingsSectionCard(
    title: String,
    items: List<SettingsMenuItem>,
    onItemClick: (SettingsMenuItem) -> Unit = {},
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )

            Spacer(modifier = Modifier.height(12.dp))

            // A divider follows every row except the last. The check uses data class equality, so
            // a duplicate of the last item also gets no divider. An empty list renders just the
            // title, and last() is never called.
            items.forEach { item ->
                SettingsMenuRow(
                    item = item,
                    onClick = { onItemClick(item) }
                )
                if (item != items.last()) {
                    Divider(
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = MaterialTheme.colorScheme.outlineVariant
                    )
                }
            }
        }
    }
}

/**
 * 设置菜单行组件
 */
@Composable
private fun SettingsMenuRow(
    item: SettingsMenuItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The card's onClick makes the whole row the tap target, and the transparent container lets
    // the section card's color show through.
    Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icons are picked by exact iconName match; a name with no branch falls back to the
            // Help icon.
            when (item.iconName) {
                "Verified" -> DrawableIcons.Verified(
                    size = 24.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )

                "Description" -> DrawableIcons.Description(
                    size = 24.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )

                "Edit" -> DrawableIcons.Edit(
                    size = 24.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )

                "Help" -> DrawableIcons.Help(
                    size = 24.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )

                "Info" -> DrawableIcons.Info(
                    size = 24.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )

                "Delete" -> DrawableIcons.Info(
                    size = 24.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )

                else -> DrawableIcons.Help(
                    size = 24.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                text = item.title,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
            )

            // 显示副标题，如果有的话
            if (item.subtitle.isNotEmpty()) {
                Text(
                    text = item.subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.width(8.dp))
            }

            DrawableIcons.ChevronRight(
                size = 20.dp,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * 注销账户确认弹窗
 * @param onConfirm 确认按钮回调
 * @param onCancel 取消按钮回调
 * @param isDeleting 是否正在删除中
 */
@Composable
private fun DeleteAccountConfirmDialog(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    isDeleting: Boolean
) {
    // While isDeleting is true, outside taps and back are ignored, both buttons are disabled, and
    // the confirm button shows a spinner with 注销中... The caller ends that state by resetting its
    // flags after the request.
    AlertDialog(
        onDismissRequest = {
            if (!isDeleting) {
                onCancel()
            }
        },
        confirmButton = {
            Button(
                onClick = onConfirm,
                enabled = !isDeleting,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error
                )
            ) {
                if (isDeleting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = MaterialTheme.colorScheme.onError,
                        strokeWidth = 2.dp
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                Text(
                    text = if (isDeleting) "注销中..." else "确定注销",
                    color = MaterialTheme.colorScheme.onError
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = onCancel,
                enabled = !isDeleting,
                content = SettingsScreenLambdas.cancelLabel
            )
        },
        title = SettingsScreenLambdas.deleteAccountTitle,
        text = SettingsScreenLambdas.deleteAccountWarning
    )
}
