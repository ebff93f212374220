/*
 * Shows a web page inside Compose by hosting an Android WebView, with a corner spinner and a
 * tap-to-retry error overlay drawn above it. The URL is trimmed and given a scheme once per url
 * value, and an empty one shows a message instead of the view. Compose state holds the loading,
 * error and retry flags: the update block decides when to call loadUrl, and the WebView's client
 * callbacks write those flags back, which recomposes the overlays. After layout changes and after
 * each finished page, injected scripts set explicit body and html heights, and their results are
 * only logged.
 */
package com.seldenix.trade.ui.components

import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Android 平台的 WebView 实现
 * @param url 要加载的 URL
 * @param modifier Modifier
 */
@Composable
fun PlatformWebView(
    url: String,
    modifier: Modifier
) {
    // Keyed on url, so this state and the two below it start over as loading, no error and no
    // message whenever the caller passes a different url.
    var isLoading by remember(url) { mutableStateOf(true) }
    var hasError by remember(url) { mutableStateOf(false) }
    var errorMessage by remember(url) { mutableStateOf<String?>(null) }
    // Not keyed on url, so this counter and handledRetry survive a url change; only their
    // difference matters. A tap raises retryTrigger, and the update block lowers the gap back to
    // zero by copying it into handledRetry.
    var retryTrigger by remember { mutableStateOf(0) }
    var handledRetry by remember { mutableStateOf(0) }
    // Marks that the initial load for the current url has been issued. Because it is keyed on url,
    // a new url brings it back as false, and the update block then treats that url as an initial
    // load.
    var loadStarted by remember(url) { mutableStateOf(false) }
    // The URL last handed to loadUrl. The page's own URL moves on with redirects and links, so it
    // is not compared with the requested one.
    var requestedUrl by remember { mutableStateOf<String?>(null) }
    
    // 确保 URL 格式正确
    val fullUrl = remember(url) {
        // Computed once per url value. Null is returned only when the trimmed text is empty, and
        // the caller turns that into the invalid-URL message.
        val trimmedUrl = url.trim()
        if (trimmedUrl.isEmpty()) {
            Log.e("PlatformWebView", "URL is empty")
            return@remember null
        }
        
        when {
            // A URL that already has a scheme is kept as is. Any other scheme, for example "file:"
            // or "about:", is not recognised here and falls through to the last branch, which
            // prefixes one.
            trimmedUrl.startsWith("http://") || trimmedUrl.startsWith("https://") -> {
                Log.d("PlatformWebView", "URL has protocol: $trimmedUrl")
                trimmedUrl
            }
            trimmedUrl.startsWith("//") -> {
                // 处理以 // 开头的 URL
                val fixedUrl = if (trimmedUrl.contains("localhost") || trimmedUrl.contains("127.0.0.1") || 
                                   trimmedUrl.contains("192.168.") || trimmedUrl.contains("10.0.")) {
                    "http:$trimmedUrl"
                } else {
                    "https:$trimmedUrl"
                }
                // Logs the repaired form. Because this runs inside remember, it is written once
                // per url value, not on every recomposition.
                Log.d("PlatformWebView", "URL missing protocol, adding: $fixedUrl")
                fixedUrl
            }
            else -> {
                // 默认使用 https
                val fixedUrl = if (trimmedUrl.contains("localhost") || trimmedUrl.contains("127.0.0.1") || 
                                   trimmedUrl.contains("192.168.") || trimmedUrl.contains("10.0.")) {
                    "http://$trimmedUrl"
                } else {
                    "https://$trimmedUrl"
                }
                Log.d("PlatformWebView", "URL missing protocol, adding: $fixedUrl")
                fixedUrl
            }
        }
    }
    
    // Runs on every recomposition, so it also records each change to retryTrigger.
    Log.d("PlatformWebView", "Loading URL: $url -> $fullUrl (retry: $retryTrigger)")
    
    // With no usable URL, only the message is shown. Returning early keeps the AndroidView out of
    // composition, so a WebView created for an earlier url is released and onRelease destroys it.
    if (fullUrl == null) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "URL 无效: $url",
                modifier = Modifier.padding(16.dp),
                textAlign = androidx.compose.ui.text.style.TextAlign.Center
            )
        }
        return
    }
    
    // Children of a Box are drawn in order, so the spinner and error overlays declared after the
    // AndroidView appear on top of the page.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The factory builds and configures the WebView once for this composition slot. The update
        // block runs after that and again whenever the Compose state it reads changes, and it is
        // the only place that calls loadUrl.
        AndroidView(
            factory = { context ->
                Log.d("PlatformWebView", "Creating WebView for URL: $fullUrl")
                WebView(context).apply {
                    // 设置背景为白色，避免透明
                    setBackgroundColor(android.graphics.Color.WHITE)
                    
                    // 启用硬件加速图层
                    setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)
                    // Together with the white background and the minimum size below, this keeps
                    // the view drawable and measurable before any content exists.
                    visibility = android.view.View.VISIBLE
                    
                    // 确保 WebView 有最小尺寸，即使内容为空
                    minimumHeight = 1
                    minimumWidth = 1
                    
                    // 设置 WebView 可以接收触摸事件
                    setOnTouchListener { view, event ->
                        view.parent?.requestDisallowInterceptTouchEvent(true)
                        // Returning false leaves the event to the WebView's own handling. The
                        // disallow request stops ancestor views from intercepting the rest of the
                        // gesture, so scrolling inside the page is not taken over by a scrolling
                        // parent.
                        false
                    }
                    
                    // 添加布局监听器，当 WebView 尺寸变化时修复页面高度
                    val layoutListener = android.view.ViewTreeObserver.OnGlobalLayoutListener {
                        // The listener fires on every global layout of the window's view tree, not
                        // only on this view's size changes. The width and height are read at that
                        // moment and passed on to the script.
                        val currentWidth = width
                        val currentHeight = height
                        Log.d("PlatformWebView", "WebView dimensions: ${currentWidth}x${currentHeight}, " +
                              "measured: ${measuredWidth}x${measuredHeight}, visible: ${visibility == android.view.View.VISIBLE}")
                        
                        // A zero size means the view has not been laid out yet. Posting runs the
                        // script after the current layout pass, and it may run before any page has
                        // loaded, in which case the script works on whatever document is present.
                        if (currentWidth > 0 && currentHeight > 0) {
                            // 在布局完成后修复页面高度
                            post {
                                fixLayout(this@apply, currentHeight, currentWidth)
                            }
                        }
                    }
                    // Held on the window's observer only while attached, so a WebView that leaves
                    // the window is not kept by it.
                    addOnAttachStateChangeListener(object : android.view.View.OnAttachStateChangeListener {
                        // Each attach adds the listener to the observer of the current window, and
                        // each detach below removes it from that same observer.
                        override fun onViewAttachedToWindow(v: android.view.View) = v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                        override fun onViewDetachedFromWindow(v: android.view.View) = v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                    })
                    
                    // This client turns load progress into the hiding of the spinner. It also
                    // routes page console output to Logcat.
                    webChromeClient = object : WebChromeClient() {
                        // Progress can report 100 more than once in a navigation. Each report
                        // queues another one-second timer on the main looper, and none of these
                        // timers is cancelled.
                        override fun onProgressChanged(view: WebView?, newProgress: Int) {
                            super.onProgressChanged(view, newProgress)
                            Log.d("PlatformWebView", "Page progress: $newProgress%")
                            // 当进度达到 100% 时，延迟隐藏加载指示器
                            if (newProgress == 100) {
                                // 延迟一小段时间，让页面内容有机会完全渲染
                                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                    // Written from the main looper, so this Compose state change
                                    // lands on the UI thread and removes the spinner at the next
                                    // recomposition.
                                    isLoading = false
                                    Log.d("PlatformWebView", "Loading indicator hidden after progress 100%")
                                    
                                    // 检查页面内容
                                    view?.post {
                                        // The script result arrives as a JSON-encoded string, so a
                                        // missing body is logged as "0".
                                        view?.evaluateJavascript(
                                            "document.body ? document.body.innerHTML.length : 0"
                                        ) { result ->
                                            Log.d("PlatformWebView", "Page content length: $result")
                                        }
                                    }
                                }, 1000) // 1秒后隐藏，给页面渲染时间
                            }
                        }
                        
                        // Every nullable part is read with safe calls, so a null message is still
                        // logged, as "null".
                        override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean {
                            val message = consoleMessage?.message()
                            val lineNumber = consoleMessage?.lineNumber()
                            val sourceId = consoleMessage?.sourceId()
                            Log.d("PlatformWebView", "Console: $message -- From line $lineNumber of $sourceId")
                            // Returning true reports the message as handled by this client.
                            return true
                        }
                    }
                    
                    // 设置 WebViewClient 确保所有页面跳转都在应用内 WebView 中完成
                    webViewClient = object : WebViewClient() {
                        // This runs for navigations the page starts, such as link clicks and
                        // redirects. It does not run for the loadUrl call in the update block.
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            val urlString = request?.url?.toString()
                            Log.d("PlatformWebView", "shouldOverrideUrlLoading: $urlString")
                            // 不拦截任何 URL，让 WebView 处理所有页面跳转
                            // 这样即使页面跳转到不同的域名或路径，也会在当前 WebView 中完成
                            return false
                        }
                        
                        // This runs for each main-frame navigation, including ones started from
                        // inside the page, so the spinner returns and any earlier error is cleared
                        // each time.
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            Log.d("PlatformWebView", "Page started loading: $url")
                            isLoading = true
                            hasError = false
                            errorMessage = null
                        }
                        
                        // isLoading is not cleared here. The spinner is hidden by the progress
                        // callback, one second after progress reaches 100, or by a main-frame
                        // error. An error stays: it is followed by this call for the error page,
                        // and the next onPageStarted clears it.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            // Everything below is deferred: first posted to the view, then delayed
                            // by 300 ms, so it runs after the page's own first layout work.
                            super.onPageFinished(view, url)
                            Log.d("PlatformWebView", "Page finished loading: $url")
                            
                            // 页面加载完成后，延迟一点时间再强制刷新 WebView
                            // 确保页面布局完全渲染后再刷新
                            view?.let {
                                it.post {
                                    // The script pins both elements to the viewport height,
                                    // falling back to a fixed number when innerHeight is 0, and
                                    // then raises them to the largest content height. For example,
                                    // with innerHeight 800 and a body scrollHeight of 2400, both
                                    // heights become 2400px, so the document scrolls over 2400 CSS
                                    // pixels.
                                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                        // 先执行高度修复
                                        it.evaluateJavascript(
                                            """
                                            (function() {
                                                try {
                                                    var body = document.body;
                                                    var html = document.documentElement;
                                                    if (!body || !html) {
                                                        return { error: 'body or html not found' };
                                                    }
                                                    
                                                    // 获取 WebView 的实际高度（通过 window.innerHeight）
                                                    var viewportHeight = window.innerHeight || 900;
                                                    
                                                    // 强制设置 body 和 html 的高度
                                                    body.style.margin = '0';
                                                    body.style.padding = '0';
                                                    body.style.height = viewportHeight + 'px';
                                                    body.style.minHeight = viewportHeight + 'px';
                                                    body.style.overflow = 'auto';
                                                    
                                                    html.style.margin = '0';
                                                    html.style.padding = '0';
                                                    html.style.height = viewportHeight + 'px';
                                                    html.style.minHeight = viewportHeight + 'px';
                                                    html.style.overflow = 'auto';
                                                    
                                                    // 如果内容高度大于视口，使用内容高度
                                                    var contentHeight = Math.max(
                                                        body.scrollHeight || 0,
                                                        body.offsetHeight || 0,
                                                        html.scrollHeight || 0,
                                                        html.offsetHeight || 0,
                                                        viewportHeight
                                                    );
                                                    
                                                    if (contentHeight > viewportHeight) {
                                                        body.style.height = contentHeight + 'px';
                                                        html.style.height = contentHeight + 'px';
                                                    }
                                                    
                                                    // 强制重新计算布局
                                                    body.offsetHeight;
                                                    html.offsetHeight;
                                                    
                                                    // 触发页面重绘
                                                    if (window.requestAnimationFrame) {
                                                        window.requestAnimationFrame(function() {});
                                                    }
                                                    
                                                    // 检查修复后的状态
                                                    return {
                                                        success: true,
                                                        bodyHeight: body.offsetHeight,
                                                        bodyClientHeight: body.clientHeight,
                                                        bodyScrollHeight: body.scrollHeight,
                                                        htmlHeight: html.offsetHeight,
                                                        htmlClientHeight: html.clientHeight,
                                                        htmlScrollHeight: html.scrollHeight,
                                                        windowInnerHeight: window.innerHeight,
                                                        viewportHeight: viewportHeight,
                                                        contentHeight: contentHeight
                                                    };
                                                } catch (e) {
                                                    return { error: e.message };
                                                }
                                            })();
                                            """.trimIndent()
                                        ) { result ->
                                            Log.d("PlatformWebView", "Page height fix result: $result")
                                            // 如果修复成功，再次强制重绘
                                            if (result.contains("\"success\":true")) {
                                                // evaluateJavascript hands the returned object back
                                                // as JSON text, so a successful fix appears as the
                                                // literal "success":true. On success, one more
                                                // redraw and layout request follow 100 ms later.
                                                it.postDelayed({
                                                    it.invalidate()
                                                    it.requestLayout()
                                                    Log.d("PlatformWebView", "WebView refreshed after height fix")
                                                }, 100)
                                            }
                                        }
                                        
                                        // 滚动到顶部，确保从顶部开始显示
                                        it.scrollTo(0, 0)
                                        
                                        // 强制 WebView 重新绘制
                                        it.invalidate()
                                        // evaluateJavascript returns before its script has run.
                                        // The scroll to the top, this invalidate and this layout
                                        // request therefore happen before the height fix result
                                        // above is known.
                                        it.requestLayout()
                                        
                                        // 再次检查页面内容，确保页面正常
                                        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                            // This check runs 500 ms after the redraw, about 800
                                            // ms after the page finished. It only logs body size
                                            // figures for diagnosis.
                                            it.evaluateJavascript(
                                                "(function() { var body = document.body; if (body) {   return {     hasContent: body.innerHTML.length > 0,     contentLength: body.innerHTML.length,     hasVisibleElements: body.children.length > 0,     scrollHeight: body.scrollHeight,     clientHeight: body.clientHeight,     offsetHeight: body.offsetHeight   }; } return { hasContent: false }; })();"
                                            ) { result ->
                                                Log.d("PlatformWebView", "Page content check after fix: $result")
                                            }
                                        }, 500)
                                        
                                        // Written right after the JavaScript calls are queued, not
                                        // after they complete.
                                        Log.d("PlatformWebView", "WebView invalidated, layout requested, scrolled to top")
                                    }, 300) // 延迟 300ms 再刷新，确保页面完全加载
                                }
                            }
                        }
                        
                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            // The error object can be null, in which case the code is logged as -1
                            // and the description as "Unknown error".
                            super.onReceivedError(view, request, error)
                            val description = error?.description?.toString() ?: "Unknown error"
                            val errorCode = error?.errorCode ?: -1
                            val failedUrl = request?.url?.toString() ?: "unknown"
                            
                            Log.e("PlatformWebView", "Error loading page: $description (code: $errorCode)")
                            Log.e("PlatformWebView", "Failed URL: $failedUrl")
                            Log.e("PlatformWebView", "Is for main frame: ${request?.isForMainFrame}")
                            
                            // 忽略某些非关键错误（如资源404），只处理主框架错误
                            if (request?.isForMainFrame == true) {
                                // Only main-frame failures reach the overlay. Failed images,
                                // scripts and other sub-resources are logged above and otherwise
                                // ignored.
                                isLoading = false
                                hasError = true
                                errorMessage = "$description (code: $errorCode)"
                            }
                        }
                        
                        // HTTP status errors, such as a 404 or 500, are only logged and never set
                        // hasError. A main page that returns an error status still shows the
                        // server's own page, with no retry overlay.
                        override fun onReceivedHttpError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            errorResponse: WebResourceResponse?
                        ) {
                            super.onReceivedHttpError(view, request, errorResponse)
                            val statusCode = errorResponse?.statusCode ?: -1
                            val failedUrl = request?.url?.toString() ?: "unknown"
                            Log.w("PlatformWebView", "HTTP error: $statusCode for $failedUrl")
                        }
                        
                        // Any certificate problem cancels the request, and the base implementation
                        // is not called. The user gets no prompt to proceed.
                        override fun onReceivedSslError(
                            view: WebView?,
                            handler: android.webkit.SslErrorHandler?,
                            error: android.net.http.SslError?
                        ) {
                            Log.w("PlatformWebView", "SSL error: ${error?.toString()}")
                            // 证书无效时拒绝加载
                            handler?.cancel()
                        }
                    }
                    
                    // 配置 WebSettings
                    val webSettings = settings
                    // JavaScript must be on for the injected height scripts and the content checks
                    // to return results.
                    webSettings.javaScriptEnabled = true
                    webSettings.domStorageEnabled = true
                    webSettings.databaseEnabled = true
                    // With a wide viewport, the page's viewport meta tag sets the layout width,
                    // and overview mode zooms out so that width fits the view.
                    // setInitialScale(100) below then fixes the starting zoom at 100 percent.
                    webSettings.loadWithOverviewMode = true
                    webSettings.useWideViewPort = true
                    
                    // 设置初始缩放为 100%，避免页面被缩小导致裁剪
                    setInitialScale(100)
                    
                    // 设置缩放控制
                    webSettings.builtInZoomControls = true
                    // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
                    webSettings.displayZoomControls = false
                    webSettings.setSupportZoom(true)
                    
                    // 使用 NORMAL 布局模式而不是 SINGLE_COLUMN
                    webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                    
                    // 使用默认缓存策略
                    webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                    
                    // 混合内容使用兼容模式：HTTPS 页面中仅允许被动的 HTTP 资源（如图片），阻止 HTTP 脚本等主动内容
                    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    
                    // 设置 User-Agent，模拟移动设备浏览器
                    // 移除 WebView 标识，使用完整的 Android Chrome 用户代理
                    // replace removes every "wv" substring in the string, not just the WebView
                    // token.
                    webSettings.userAgentString = webSettings.userAgentString.replace("wv", "")
                    // The logged value shows the changed agent string that every request from this
                    // WebView now sends.
                    Log.d("PlatformWebView", "User-Agent: ${webSettings.userAgentString}")
                    
                    // 允许文件访问（如果需要）
                    webSettings.allowFileAccess = true
                    // Both flags allow pages in this view to open file and content URIs.
                    webSettings.allowContentAccess = true
                    
                    // 配置 JavaScript 支持，确保页面内的 JavaScript 可以正常执行和跳转
                    webSettings.javaScriptCanOpenWindowsAutomatically = true
                    
                    // 确保页面跳转在同一个 WebView 中执行，不打开新窗口
                    webSettings.setSupportMultipleWindows(false)
                    
                    // 允许媒体无需用户手势即可播放
                    webSettings.mediaPlaybackRequiresUserGesture = false
                }
            },
            modifier = Modifier.fillMaxSize(),
            // Leaving composition ends the page and its scripts.
            onRelease = { webView -> webView.destroy() },
            update = { webView ->
                val currentUrl = requestedUrl
                val shouldLoad = !loadStarted && fullUrl != null
                val isRetry = retryTrigger > handledRetry && fullUrl != null
                val urlChanged = currentUrl != fullUrl && fullUrl != null && loadStarted && retryTrigger == handledRetry
                
                if (shouldLoad || isRetry || urlChanged) {
                    // The checks are tried in order: a pending retry first, then the initial load,
                    // then a changed requested URL. Example: on the first pass loadStarted is
                    // false, so shouldLoad is true and loadStarted is set. After one tap,
                    // retryTrigger is 1 and handledRetry is 0, so isRetry is true until this line
                    // copies 1 into handledRetry.
                    if (isRetry) {
                        handledRetry = retryTrigger
                        Log.d("PlatformWebView", "Retry triggered (trigger: $retryTrigger), reloading: $fullUrl")
                    } else if (shouldLoad) {
                        Log.d("PlatformWebView", "Initial load: $fullUrl")
                        // Setting this here stops the next update pass from treating the same url
                        // as a new initial load.
                        loadStarted = true
                    } else if (urlChanged) {
                        // This branch needs loadStarted to be true and no retry to be pending.
                        // When the url argument itself changes, loadStarted comes back false, so
                        // the initial-load branch handles that change instead.
                        Log.d("PlatformWebView", "URL changed, reloading. Current: $currentUrl, New: $fullUrl")
                        loadStarted = false // 允许重新加载
                    }
                    
                    // The flags are reset before loadUrl so the spinner shows straight away.
                    // Recording requestedUrl here makes the urlChanged check false on later passes
                    // for the same fullUrl.
                    isLoading = true
                    hasError = false
                    errorMessage = null
                    requestedUrl = fullUrl
                    
                    // Posting moves loadUrl onto the view's message queue, so it runs after this
                    // update returns, and after the view is attached if it is not attached yet.
                    webView.post {
                        try {
                            // 检查 WebView 尺寸和可见性
                            val webViewWidth = webView.width
                            val webViewHeight = webView.height
                            val isVisible = webView.visibility == android.view.View.VISIBLE
                            
                            Log.d("PlatformWebView", "Loading URL in update: $fullUrl")
                            Log.d("PlatformWebView", "WebView state before load: ${webViewWidth}x${webViewHeight}, visible: $isVisible")
                            
                            // fullUrl cannot be null here, because the null case returned before
                            // the AndroidView was composed.
                            webView.loadUrl(fullUrl)
                            
                            // 加载后检查状态
                            webView.postDelayed({
                                val afterWidth = webView.width
                                val afterHeight = webView.height
                                val afterVisible = webView.visibility == android.view.View.VISIBLE
                                Log.d("PlatformWebView", "WebView state after load: ${afterWidth}x${afterHeight}, visible: $afterVisible")
                            }, 100)
                        } catch (e: Exception) {
                            // Clearing loadStarted, a state the update block reads, makes the
                            // update block run again and take the initial-load branch on its next
                            // pass.
                            Log.e("PlatformWebView", "Exception loading URL: ${e.message}", e)
                            isLoading = false
                            hasError = true
                            errorMessage = "加载异常: ${e.message}"
                            loadStarted = false
                        }
                    }
                }
            }
        )
        
        // 始终显示 WebView，即使正在加载或出错也要显示
        // 加载指示器和错误信息作为覆盖层显示
        
        // 加载指示器覆盖在顶部（只在正在加载且没有错误时显示）
        if (isLoading && !hasError) {
            // The spinner sits in the top-end corner, inset by 16 dp. It is hidden while an error
            // is shown, even if isLoading is still true.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2.dp
                )
            }
        } else {
            // 加载完成后，确保 WebView 正常显示，不干扰页面内容
            // 页面内容由 WebView 直接渲染，不会被指示器覆盖
            Log.d("PlatformWebView", "Loading completed, isLoading: $isLoading, hasError: $hasError")
        }
        
        // 错误信息覆盖在顶部（只在有错误时显示）
        if (hasError && errorMessage != null) {
            // The clickable Box fills the whole area, so a tap anywhere on the error overlay
            // raises retryTrigger. The update block then sees retryTrigger above handledRetry and
            // loads fullUrl again.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { 
                        Log.d("PlatformWebView", "Retrying load for URL: $fullUrl")
                        retryTrigger++
                    },
                contentAlignment = Alignment.Center
            ) {
                // The message includes the error description and code set by onReceivedError, or
                // the exception message set in the update block.
                Text(
                    text = "加载失败: $errorMessage\n\n点击重试",
                    modifier = Modifier.padding(16.dp),
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
            }
        }
    }
}

/**
 * 通过 JavaScript 修复页面布局
 * 在 WebView 布局完成且尺寸有效时调用，确保页面内容正确显示
 */
private fun fixLayout(view: WebView, currentHeight: Int, currentWidth: Int) {
    // The height comes from View.getHeight(), which is in device pixels, and is written into the
    // script as CSS px. Unlike the script run after a page finishes, this one does not reset
    // margins, padding or overflow. Its maximum also has no viewport floor, so the elements are
    // raised only when the content is taller than that number.
    view.evaluateJavascript(
        """
        (function() {
            try {
                var body = document.body;
                var html = document.documentElement;
                if (!body || !html) {
                    return { error: 'body or html not found' };
                }
                
                // 使用 WebView 的实际高度
                var viewportHeight = $currentHeight;
                
                // 强制设置高度
                body.style.height = viewportHeight + 'px';
                body.style.minHeight = viewportHeight + 'px';
                html.style.height = viewportHeight + 'px';
                html.style.minHeight = viewportHeight + 'px';
                
                // 检查内容高度
                var contentHeight = Math.max(
                    body.scrollHeight || 0,
                    body.offsetHeight || 0,
                    html.scrollHeight || 0,
                    html.offsetHeight || 0
                );
                
                if (contentHeight > 0 && contentHeight > viewportHeight) {
                    body.style.height = contentHeight + 'px';
                    html.style.height = contentHeight + 'px';
                }
                
                // 强制重新计算
                body.offsetHeight;
                html.offsetHeight;
                
                return {
                    success: true,
                    bodyClientHeight: body.clientHeight,
                    bodyOffsetHeight: body.offsetHeight,
                    bodyScrollHeight: body.scrollHeight,
                    htmlClientHeight: html.clientHeight,
                    viewportHeight: viewportHeight
                };
            } catch (e) {
                return { error: e.message };
            }
        })();
    """.trimIndent()
    ) { result ->
        Log.d("PlatformWebView", "Layout fix result (dimensions: ${currentWidth}x${currentHeight}): $result")
    }
}
