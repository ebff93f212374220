/*
 * Shows a form for creating a delivery address, reading every field and permission flag from the
 * AddAddressViewModel returned by getInstance and writing changes back through its update and
 * setPermissionState methods. When the view model holds no address data, entering the page runs
 * the location service's privacy step and then a permission check. The result of that check comes
 * back through onPermissionResult and either starts a location fetch or records a denial. A
 * permanent denial raises a dialog pointing to system settings, and while the dialog flag is set a
 * resume observer rechecks the permission. The map card pushes MapAddressSelectScreen and stores
 * the picked address in the view model, and saving validates locally, fills in defaults and hands
 * the normalized values, the navigator and the callback to submitAddAddress.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.painterResource
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.ui.permissions.PermissionResult
import com.seldenix.trade.ui.permissions.rememberAppLifecycleObserver
import com.seldenix.trade.ui.permissions.rememberLocationPermissionLauncher
import com.seldenix.trade.ui.permissions.rememberOpenAppSettings
import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.ui.viewmodel.AddAddressViewModel
import kotlinx.coroutines.launch
import swap.composeapp.generated.resources.Res
import swap.composeapp.generated.resources.bg_map
import swap.composeapp.generated.resources.bg_map_night

/**
 * 添加地址页面
 * 用于创建新的收货地址
 */
data class AddAddressScreen(
    val onAddressCreated: () -> Unit,
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val detail: String = ""
) : Screen {
    /**
     * Only the creation callback reaches the page; the form's displayed values come from the view
     * model.
     */
    @Composable
    override fun Content() {
        AddAddressPage(onAddressCreated)
    }
}

/**
 * The opt-in is required because TopAppBar is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddAddressPage(onAddressCreated: () -> Unit) {
    // currentOrThrow throws when no Voyager Navigator is in the composition, so this page must be
    // shown inside one.
    val navigator = LocalNavigator.currentOrThrow
    // Collecting the user flow as state makes the phone field recompose when the logged-in user
    // changes.
    val currentUserState = TokenManager.currentUser.collectAsState()
    // Coroutines launched from this scope are cancelled when the page leaves the composition,
    // including pending location fetches and submissions.
    val scope = rememberCoroutineScope()
    // Used to move focus between fields on Next and to drop focus on a blank tap, on Done and
    // before submitting.
    val focusManager = LocalFocusManager.current
    
    // ✅ 使用 ViewModel 管理所有状态（在 Composable 函数内部调用）
    val viewModel: AddAddressViewModel = remember { AddAddressViewModel.getInstance() }
    
    // ✅ 从 ViewModel 读取状态
    val name = viewModel.name
    // These locals hold the view model's values as read in this composition. The click handlers
    // below are recreated on each composition and capture them, while the map card reads latitude
    // and longitude from the view model at click time.
    val genderTitle = viewModel.genderTitle
    val province = viewModel.province
    val city = viewModel.city
    val district = viewModel.district
    val detail = viewModel.detail
    val houseNumber = viewModel.houseNumber
    val latitude = viewModel.latitude
    val longitude = viewModel.longitude
    val isDefault = viewModel.isDefault
    val isLoading = viewModel.isLoading
    val errorMessage = viewModel.errorMessage
    val isLocationLoading = viewModel.isLocationLoading
    val locationError = viewModel.locationError
    val needsPermission = viewModel.needsPermission
    val isPermanentlyDenied = viewModel.isPermanentlyDenied
    val showPermissionDialog = viewModel.showPermissionDialog
    val hasAddressData = viewModel.hasAddressData
    
    // 权限相关
    val openAppSettings = rememberOpenAppSettings()
    
    // 获取当前用户信息（phone 等）
    val currentUser = currentUserState.value
    // With no logged-in user the phone is an empty string; the read-only field shows blank and the
    // same empty value is submitted.
    val phone = currentUser?.phone ?: ""


    
    // ✅ 获取当前位置并更新 ViewModel（省市区由定位结果填入）
    val getCurrentLocation: () -> Unit = {
        scope.launch {
            // The package-qualified name sends the call to the top-level suspend function rather
            // than to this local lambda of the same name.
            com.seldenix.trade.ui.pages.getCurrentLocation(viewModel)
        }
    }

    // 权限结果回调
    val onPermissionResult: (PermissionResult) -> Unit = { result ->
        println("========== 权限请求结果 ==========")
        println("isGranted: ${result.isGranted}")
        println("shouldShowRationale: ${result.shouldShowRationale}")
        println("isPermanentlyDenied: ${result.isPermanentlyDenied}")
        println("==================================")

        when {
            // A grant clears all three permission flags and any earlier location error before the
            // fetch starts, so a stale denial message does not linger.
            result.isGranted -> {
                println("✅ 权限已授予，开始获取位置")
                // ✅ 更新 ViewModel：清除权限状态
                viewModel.setPermissionState(needsPermission = false, showDialog = false, isPermanentlyDenied = false)
                viewModel.updateLocationError(null)
                getCurrentLocation()
            }
            else -> {
                // Both branches below overwrite this with a full state, so this call only sets
                // needsPermission ahead of them.
                viewModel.setPermissionState(needsPermission = true)
                // 权限被永久拒绝：用户点击"不再询问"后，系统就不会再弹出权限对话框了
                if (!result.shouldShowRationale && result.isPermanentlyDenied) {
                    // The permanent branch needs both no rationale and the permanently-denied
                    // flag. For example, isGranted=false, shouldShowRationale=false and
                    // isPermanentlyDenied=true land here and set showDialog and
                    // isPermanentlyDenied to true, which is exactly what the settings dialog
                    // requires.
                    println("⚠️ 权限被永久拒绝，系统不会再弹出权限对话框，显示设置对话框引导用户去设置")
                    // ✅ 更新 ViewModel：标记为永久拒绝
                    viewModel.setPermissionState(needsPermission = true, showDialog = true, isPermanentlyDenied = true)
                    viewModel.updateLocationError("定位权限被限制，请在设置中开启")
                } else {
                    // Every other denial lands here, e.g. shouldShowRationale=true, or
                    // isPermanentlyDenied=false. showDialog stays false, which also keeps the
                    // resume observer disabled.
                    println("ℹ️ 权限被拒绝（shouldShowRationale=${result.shouldShowRationale}, isPermanentlyDenied=${result.isPermanentlyDenied}），下次进入页面时会再次请求权限")
                    // ✅ 更新 ViewModel：用户拒绝，但下次进入时允许再次请求权限
                    viewModel.setPermissionState(needsPermission = true, showDialog = false, isPermanentlyDenied = false)
                    viewModel.updateLocationError("需要定位权限才能自动获取地址")
                }
            }
        }
    }

    // Android 端使用权限启动器
    val permissionLauncher = rememberLocationPermissionLauncher(onPermissionResult)

    // ✅ 检查权限并获取位置（无权限时弹出系统权限对话框，结果在 onPermissionResult）
    val checkPermissionAndGetLocation: () -> Unit = {
        scope.launch {
            // Package-qualified for the same shadowing reason as above. The launcher reports back
            // through onPermissionResult, and the fetch lambda is handed over so the check can
            // start locating itself.
            com.seldenix.trade.ui.pages.checkPermissionAndGetLocation(viewModel, permissionLauncher, getCurrentLocation)
        }
    }

    // ✅ 页面初始化时检查是否需要自动定位
    // 每次进入页面都检查权限，确保权限状态最新
    LaunchedEffect(viewModel.hasAddressData) {
        // Keyed on hasAddressData, the effect runs on first composition and again whenever that
        // flag changes. A flip to true only logs the skip; a flip back to false runs the privacy
        // step and the permission check again.
        println("========== AddAddressScreen LaunchedEffect 执行 ==========")
        println("hasAddressData: ${viewModel.hasAddressData}")
        
        // ✅ 检查 ViewModel 中是否已有地址数据，如果有则不进行自动定位
        if (viewModel.hasAddressData) {
            println("已有地址数据，跳过自动定位")
        } else {
            println("没有地址数据，开始自动定位")
            // ✅ 自动定位前先展示隐私合规
            val locationService = LocationServiceInstance.getInstance()
            // The privacy step runs before the permission check, so it always precedes any system
            // permission prompt started from this effect.
            locationService.ensurePrivacyCompliance()
            
            // 每次进入页面都检查权限状态，确保权限变化能够及时反映
            checkPermissionAndGetLocation()
        }
    }
    
    // ✅ 监听应用恢复，重新检查权限（从设置页面返回时）
    rememberAppLifecycleObserver(
        enabled = showPermissionDialog,
        onResume = {
            // ✅ 从设置页面返回时，重新检查权限并获取位置
            println("应用恢复，重新检查权限（从设置页面返回）")
            scope.launch {
                // The observer is enabled only while showPermissionDialog is true, so ordinary
                // resumes do nothing. The recheck runs in the page scope and receives the fetch
                // lambda so it can start locating once the permission is found.
                recheckPermissionAfterSettings(viewModel, getCurrentLocation)
            }
        }
    )


    // The transparent container lets the map image drawn inside the content box show behind the
    // form.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { 
                    Text(
                        "收货地址",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                },
                navigationIcon = {
                    IconButton(onClick = { 
                        navigator.pop()
                    }) {
                        // Popping here leaves without calling onAddressCreated.
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                }
            )
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize()) {
            // 背景地图
            val themeManager = LocalThemeManager.current
            // The image follows the theme's dark flag and is offset by the bar's top padding so it
            // starts below the app bar. FillBounds stretches it to the box in both directions. The
            // content column after it pads before drawing its surface background, applies ime
            // padding before scrolling so the form stays above the keyboard, and clears focus on
            // taps without a ripple.
            Image(
                painter = painterResource(if (themeManager.isDarkTheme()) Res.drawable.bg_map_night else Res.drawable.bg_map),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .offset(y = paddingValues.calculateTopPadding()),
                contentScale = ContentScale.FillBounds
            )
            
            // 内容层
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp)
                    .background(MaterialTheme.colorScheme.surface) // 保留内容区域的背景色
                    .windowInsetsPadding(WindowInsets.navigationBars) // 关键：底部内边距
                    .imePadding() // 关键：让表单避开软键盘
                    .verticalScroll(rememberScrollState())
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // 点击空白区域时，清除焦点
                        focusManager.clearFocus()
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 选择收货地址（文案引导）- 样式与原 OutlinedTextField 接近
                // 留出与下方正常输入框类似的外边距
                Card(
                    onClick = {
                        // 跳转到地图地址选择页面
                        // 只有当经纬度为有效值（不为 null 且大于 0）时才传递，否则传递 null 让地图页面从手机拿定位
                        val validLat = viewModel.latitude?.takeIf { it > 0.0 }
                        val validLng = viewModel.longitude?.takeIf { it > 0.0 }
                        
                        navigator.push(
                            MapAddressSelectScreen(
                                onAddressSelected = { selectedAddress ->
                                    // ✅ 更新 ViewModel 中的地址信息
                                    viewModel.updateAddressInfo(selectedAddress)
                                },
                                initialLatitude = validLat,
                                initialLongitude = validLng
                            )
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp, bottom = 10.dp)
                        .padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    // The card holding this row pushes the map picker and keeps only positive
                    // coordinates. Any value at or below zero, such as 0.0 or -0.5, becomes null,
                    // so the map locates on its own; the picked address goes into
                    // updateAddressInfo.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1 lets the text take the remaining width and keeps the arrow at
                        // the end.
                        Column(modifier = Modifier.weight(1f)) {
                            // The summary keys on the street alone. With detail "北环大道", province
                            // "广东", city "" and district "南山区", it shows 北环大道 over 广东南山区; a blank
                            // street shows the prompt even if region parts are filled.
                            if (detail.isNotBlank()) {
                                Text(
                                    text = detail,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontWeight = FontWeight.Medium,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                // The region line appears when any part is non-blank, and the
                                // parts are joined with no separator.
                                if (province.isNotBlank() || city.isNotBlank() || district.isNotBlank()) {
                                    Spacer(modifier = Modifier.height(4.dp))
                                    Text(
                                        text = "${province}${city}${district}",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            } else {
                                Text(
                                    text = "* 选择收货地址",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                                    style = MaterialTheme.typography.bodyLarge
                                )
                            }
                        }
                        // The trailing arrow marks the card as a way into the map picker.
                        DrawableIcons.ArrowForward(size = 20.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f))
                    }
                }

                // The fields chain focus with Next down to the house number, whose Done clears
                // focus. The name is cut to its first 7 characters on every change, so pasting 9
                // characters keeps 7. The phone field is disabled and only shows the current
                // user's phone.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {

                    // 表单字段
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 联系人（使用 state）
                        OutlinedTextField(
                            value = name,
                            onValueChange = { viewModel.updateName(it.take(7)) },
                            modifier = Modifier.weight(1f),
                            label = { Text("联系人*") },
                            placeholder = { Text("收货人姓名(2-7个字)") },
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                            keyboardActions = KeyboardActions(onNext = {
                                focusManager.moveFocus(FocusDirection.Down)
                            }),
                            singleLine = true
                        )

                        // 性别选择（做成 Checkbox）
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // The two checkboxes act as a single choice: checking one stores its
                            // title, which unchecks the other, and unchecking stores null. For
                            // example, with 女士 selected, checking 先生 stores 先生; unchecking it
                            // leaves none, which saving turns into 先生.
                            Checkbox(
                                checked = genderTitle == "先生",
                                onCheckedChange = { checked ->
                                    viewModel.updateGenderTitle(if (checked) "先生" else null)
                                },
                                modifier = Modifier.size(16.dp).padding(start = 16.dp)
                            )
                            Text("先生", style = MaterialTheme.typography.bodyMedium )
                            Checkbox(
                                checked = genderTitle == "女士",
                                onCheckedChange = { checked ->
                                    viewModel.updateGenderTitle(if (checked) "女士" else null)
                                },
                                modifier = Modifier.size(16.dp)
                            )
                            Text("女士", style = MaterialTheme.typography.bodyMedium )
                        }
                    }

                    // 手机号（只读）
                    OutlinedTextField(
                        value = phone,
                        onValueChange = { /* no-op, read-only */ },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("手机号码*") }
                        ,
                        enabled = false,
                        readOnly = true
                    )


                    // 区/县（使用 state）
                    OutlinedTextField(
                        value = district,
                        onValueChange = { viewModel.updateDistrict(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("区/县*") },
                        placeholder = { Text("如 南山区") },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                        keyboardActions = KeyboardActions(onNext = {
                            focusManager.moveFocus(FocusDirection.Down)
                        }),
                        singleLine = true
                    )

                    // 街道（使用 state）
                    OutlinedTextField(
                        value = detail,
                        onValueChange = { viewModel.updateDetail(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("街道*") },
                        placeholder = { Text("如 北环大道") },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                        keyboardActions = KeyboardActions(onNext = {
                            focusManager.moveFocus(FocusDirection.Down)
                        }),
                        singleLine = true
                    )

                    // 详细地址（使用 state）
                    OutlinedTextField(
                        value = houseNumber,
                        onValueChange = { viewModel.updateHouseNumber(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("详细地址*") },
                        placeholder = { Text("如 3栋3层") },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            // 详细地址是最后一个必填输入框，按Done时清除焦点
                            focusManager.clearFocus()
                        }),
                        singleLine = true
                    )
                }


                Spacer(modifier = Modifier.height(32.dp))

                // 错误消息显示
                if (errorMessage != null) {
                    // The message is whatever was last passed to updateError, including the
                    // validation texts set by the save button below.
                    Text(
                        errorMessage,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // 保存按钮
                Button(
                    onClick = {
                        // 提交前关闭键盘
                        focusManager.clearFocus()

                        // 手动验证必填项，显示错误提示
                        if (name.isBlank()) {
                            // Checks run in order and stop at the first failure, so an empty name
                            // and an empty street show only the name message.
                            viewModel.updateError("请输入联系人姓名")
                            // The labeled return leaves the button's click lambda without
                            // launching the submission.
                            return@Button
                        }
                        if (detail.isBlank()) {
                            viewModel.updateError("请输入街道信息")
                            return@Button
                        }

                        // 详细地址：不能仅包含空格
                        if (houseNumber.isNotEmpty() && houseNumber.trim().isEmpty()) {
                            // An empty house number passes; only a non-empty, whitespace-only one
                            // such as three spaces is rejected.
                            viewModel.updateError("详细地址不能只包含空格")
                            return@Button
                        }

                        scope.launch {
                            // 数据规整提交信息
                            // 街道：必填，不能为空
                            val trimmedDetail = detail.trim()
                            // The street is submitted trimmed, so " 北环大道 " is sent as "北环大道".
                            // After it, a province of "" with a city of "佛山" is sent as 广东 and 佛山,
                            // and a null title as 先生. The house number is trimmed, while name,
                            // district, phone and isDefault go as held.
                            val finalStreet = if (trimmedDetail.isBlank()) {
                                viewModel.updateError("街道信息不能为空")
                                return@launch
                            } else {
                                trimmedDetail
                            }

                            // 性别题头：为空时默认'先生'
                            val finalGenderTitle = genderTitle ?: "先生"

                            // 联系人
                            val finalName = name
                            // 省的为空初始 ""，默认省份
                            val finalProvince = province.ifBlank { "广东" }
                            // 市的为空初始 ""，默认市
                            val finalCity = city.ifBlank { "深圳" }
                            // 区/县
                            val finalDistrict = district
                            // 手机号
                            val finalPhone = phone
                            // 是否为默认地址
                            val finalIsDefault = isDefault
                            // 详细地址
                            val finalHouseNumber = houseNumber.trim()

                            // Before this point, province and city fall back to 广东 and 深圳 when
                            // blank. District is sent as typed; a blank one is sent as none.
                            submitAddAddress(
                                viewModel = viewModel,
                                houseNumber = finalHouseNumber,
                                detail = finalStreet,
                                selectedGenderTitle = finalGenderTitle,
                                recipientName = finalName,
                                province = finalProvince,
                                city = finalCity,
                                district = finalDistrict,
                                recipientPhone = finalPhone,
                                isDefault = finalIsDefault,
                                navigator = navigator,
                                onAddressCreated = onAddressCreated
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(48.dp),
                    enabled = !isLoading,
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // The button is disabled while isLoading is true, and during that time its
                    // label shows 保存中....
                    Text(
                        if (isLoading) "保存中..." else "确认",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }


                // The bottom spacer leaves room below the button inside the scrolling column.
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
            
        // ✅ 权限设置对话框（永久拒绝时引导用户到设置）
        if (showPermissionDialog && isPermanentlyDenied) {
            // The dialog needs both flags. Dismissing it or tapping 稍后 clears isPermanentlyDenied
            // but keeps showDialog true, which hides the dialog while leaving the resume observer
            // enabled for a later return from settings.
            AlertDialog(
                onDismissRequest = { 
                    viewModel.setPermissionState(needsPermission = true, showDialog = true, isPermanentlyDenied = false)
                },
                icon = {
                    Icon(
                        imageVector = Icons.Default.LocationOn,
                        contentDescription = null
                    )
                },
                title = {
                    Text("需要定位权限")
                },
                text = {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text("为了自动获取您的位置并填充地址，需要开启定位权限。")
                        Text("请前往设置页面开启定位权限。")
                    }
                },
                confirmButton = {
                    Button(
                        onClick = {
                            println("用户点击\"去设置\"按钮，打开系统设置页面")
                            openAppSettings()
                            // ✅ 不关闭对话框，等待用户从设置页面返回后，在应用恢复时检查权限
                        }
                    ) {
                        // Opening settings leaves the state untouched, so the dialog stays up
                        // until a recheck on resume or a dismissal changes the flags.
                        Text("去设置")
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            println("用户点击\"稍后\"按钮，关闭对话框")
                            viewModel.setPermissionState(needsPermission = true, showDialog = true, isPermanentlyDenied = false)
                        }
                    ) {
                        // This sets the same state as dismissing the dialog.
                        Text("稍后")
                    }
                },
                shape = RoundedCornerShape(16.dp),
                containerColor = MaterialTheme.colorScheme.surface,
                iconContentColor = MaterialTheme.colorScheme.primary,
                titleContentColor = MaterialTheme.colorScheme.onSurface,
                textContentColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
