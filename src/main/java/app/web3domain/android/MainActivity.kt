/*
 * Runs a single activity whose bottom navigation switches between three views: a home page showing
 * sign-in state, quick links and saved addresses; a WebView browser aimed mostly at the portal
 * host; and a name resolver. Typed text, deep links and tab choices all end up in showWeb, by way
 * of loadInput and openInTab. currentUrl is the shared record of what the WebView was last told to
 * load. HistoryStore supplies bookmarks, history and preferences, which feed localeSuffix and
 * applyUserAgent. onCreate must bind every view before any handler runs, and pages on the app's
 * own host can reach a few native actions through a JavaScript bridge.
 */
package app.web3domain.android

import androidx.activity.result.contract.ActivityResultContracts
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch
import storage.HistoryStore
import java.net.URLEncoder
import java.util.Locale

class MainActivity : AppCompatActivity() {

    /**
     * Host that counts as the app's own: deep links to it open inside the app, and only its https
     * pages may use the JavaScript bridge.
     */
    @JvmField val appHost = "portal.example"

    /**
     * Decides how dotted input is read in loadInput: a known ending such as "com" makes it a web
     * address, and any other ending sends it to the portal's name browser.
     */
    private val knownTlds = setOf(
        "com","net","org","io","app","dev","ai","co","xyz","tr","uk","de","fr","gov","edu","me","gg"
    )

    lateinit var rootLayout: LinearLayout
    lateinit var overlayView: View
    lateinit var bottomNav: BottomNavigationView

    // Home
    lateinit var homeSwipeRefresh: SwipeRefreshLayout
    lateinit var homeGoogleBtn: View
    lateinit var homeUserChip: View
    lateinit var homeUsernameTv: TextView
    lateinit var homeXpTv: TextView
    lateinit var homeSearchInput: EditText
    lateinit var homeSearchGoBtn: Button
    lateinit var homeLinksContainer: LinearLayout
    lateinit var homeBookmarksContainer: LinearLayout

    // Browser
    lateinit var webContainer: LinearLayout
    lateinit var browserBackBtn: ImageButton
    lateinit var browserForwardBtn: ImageButton
    lateinit var browserLockIv: ImageView
    lateinit var browserUrlInput: EditText
    lateinit var browserBookmarkBtn: ImageButton
    lateinit var browserMenuBtn: ImageButton
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var webView: WebView
    lateinit var browserProgress: ProgressBar
    lateinit var offlineLayout: LinearLayout
    lateinit var retryButton: Button

    // Resolver
    lateinit var resolverContainer: NestedScrollView
    lateinit var resolverInput: EditText
    lateinit var resolverButton: Button
    lateinit var resolverLoading: ProgressBar
    lateinit var resolverResultCard: LinearLayout
    lateinit var resolverNameTv: TextView
    lateinit var resolverOwnerTv: TextView
    lateinit var resolverAddressTv: TextView
    lateinit var resolverTypeTv: TextView
    lateinit var resolverExpiryTv: TextView
    lateinit var resolverStatusTv: TextView
    lateinit var resolverNoteTv: TextView
    lateinit var resolverWarningBanner: TextView
    lateinit var resolverTrustBadge: TextView
    lateinit var resolverAddressesContainer: LinearLayout
    lateinit var resolverActionsContainer: LinearLayout

    lateinit var store: HistoryStore
    /**
     * The URL most recently passed to showWeb, or set by code that shares this state. showWeb
     * compares against it to skip reloading, and bookmarking, sharing and the wallet links read
     * it.
     */
    @JvmField var currentUrl: String = ""
    @JvmField var pageTitle: String = ""
    /**
     * Captured once in onCreate before any suffix is added, so each applyUserAgent call builds
     * from the untouched value instead of stacking suffixes.
     */
    var defaultUserAgent: String = ""
    var session: SessionInfo = SessionInfo()
    @JvmField var fileCallback: ValueCallback<Array<Uri>>? = null

    @JvmField val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The page gets the picked files; a cancel gives it null.
        fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(it.resultCode, it.data))
        fileCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both system bars are drawn dark over the content; the insets listener further down pads
        // the root so nothing sits under them.
        enableEdgeToEdge(
            SystemBarStyle.dark(Color.TRANSPARENT),
            SystemBarStyle.dark(Color.parseColor("#0C111E"))
        )
        super.onCreate(savedInstanceState)
        // Every findViewById below depends on this layout, and all handlers assume the lateinit
        // fields are set, so this binding block must finish before anything else uses the views.
        setContentView(R.layout.activity_main)

        store = HistoryStore(this)
        rootLayout = findViewById(R.id.rootLayout)
        overlayView = findViewById(R.id.overlayView)
        bottomNav = findViewById(R.id.bottomNav)

        homeSwipeRefresh = findViewById(R.id.homeSwipeRefresh)
        homeGoogleBtn = findViewById(R.id.homeGoogleBtn)
        homeUserChip = findViewById(R.id.homeUserChip)
        homeUsernameTv = findViewById(R.id.homeUsernameTv)
        homeXpTv = findViewById(R.id.homeXpTv)
        homeSearchInput = findViewById(R.id.homeSearchInput)
        homeSearchGoBtn = findViewById(R.id.homeSearchGoBtn)
        homeLinksContainer = findViewById(R.id.homeLinksContainer)
        homeBookmarksContainer = findViewById(R.id.homeBookmarksContainer)

        webContainer = findViewById(R.id.webContainer)
        browserBackBtn = findViewById(R.id.browserBackBtn)
        browserForwardBtn = findViewById(R.id.browserForwardBtn)
        browserLockIv = findViewById(R.id.browserLockIv)
        browserUrlInput = findViewById(R.id.browserUrlInput)
        browserBookmarkBtn = findViewById(R.id.browserBookmarkBtn)
        browserMenuBtn = findViewById(R.id.browserMenuBtn)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        webView = findViewById(R.id.webView)
        browserProgress = findViewById(R.id.browserProgress)
        offlineLayout = findViewById(R.id.offlineLayout)
        retryButton = findViewById(R.id.retryButton)

        resolverContainer = findViewById(R.id.resolverContainer)
        resolverInput = findViewById(R.id.resolverInput)
        resolverButton = findViewById(R.id.resolverButton)
        resolverLoading = findViewById(R.id.resolverLoading)
        resolverResultCard = findViewById(R.id.resolverResultCard)
        resolverNameTv = findViewById(R.id.resolverNameTv)
        resolverOwnerTv = findViewById(R.id.resolverOwnerTv)
        resolverAddressTv = findViewById(R.id.resolverAddressTv)
        resolverTypeTv = findViewById(R.id.resolverTypeTv)
        resolverExpiryTv = findViewById(R.id.resolverExpiryTv)
        resolverStatusTv = findViewById(R.id.resolverStatusTv)
        resolverNoteTv = findViewById(R.id.resolverNoteTv)
        resolverWarningBanner = findViewById(R.id.resolverWarningBanner)
        resolverTrustBadge = findViewById(R.id.resolverTrustBadge)
        resolverAddressesContainer = findViewById(R.id.resolverAddressesContainer)
        resolverActionsContainer = findViewById(R.id.resolverActionsContainer)

        // Keep content clear of the system bars when drawing edge-to-edge.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the root by the bars on all four sides and returns the insets, so child views
            // still receive them.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        swipeRefresh.setColorSchemeColors(Color.parseColor("#22D3EE"), Color.parseColor("#6366F1"))
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#0C111E"))
        swipeRefresh.setOnRefreshListener {
            // While the offline page is showing there is nothing to reload, so the spinner is
            // simply stopped; the retry button is the way back.
            if (!offlineLayout.isVisible) webView.reload() else swipeRefresh.isRefreshing = false
        }
        retryButton.setOnClickListener {
            offlineLayout.visibility = View.GONE
            webView.reload()
        }

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.setBackgroundColor(Color.parseColor("#07090F"))
        // Read before applyUserAgent changes it.
        defaultUserAgent = webView.settings.userAgentString
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            loadsImagesAutomatically = true
            // An https page will not load http sub-resources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            allowFileAccess = false
            allowContentAccess = true
        }
        applyUserAgent()
        // Pages reach the bridge as the JavaScript object Web3DomainApp. Each bridge method checks
        // the current page itself before acting.
        webView.addJavascriptInterface(AndroidSuperAppBridge(), "Web3DomainApp")
        webView.webChromeClient = MainWebChromeClient(this)
        webView.webViewClient = MainWebViewClient(this)

        homeSwipeRefresh.setColorSchemeColors(Color.parseColor("#22D3EE"), Color.parseColor("#6366F1"))
        homeSwipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#0C111E"))
        // Both steps run synchronously, so the spinner can be stopped straight away.
        homeSwipeRefresh.setOnRefreshListener {
            renderBookmarks()
            refreshHomeUser()
            homeSwipeRefresh.isRefreshing = false
        }

        homeGoogleBtn.setOnClickListener { startGoogleLogin("/dashboard/") }
        homeUserChip.setOnClickListener { openInTab("https://portal.example${localeSuffix()}/dashboard/", R.id.nav_dashboard) }
        // Blank or whitespace-only text does nothing. The editor listener returns true for any IME
        // action, so the key event is always consumed.
        val doHomeSearch = {
            val query = homeSearchInput.text.toString().trim()
            if (query.isNotEmpty()) loadInput(query)
        }
        homeSearchGoBtn.setOnClickListener { doHomeSearch() }
        homeSearchInput.setOnEditorActionListener { _, _, _ -> doHomeSearch(); true }

        findViewById<View>(R.id.quickExplore).setOnClickListener { openInTab("https://portal.example${localeSuffix()}/explore/", R.id.nav_browse) }
        findViewById<View>(R.id.quickFeed).setOnClickListener { openInTab("https://portal.example${localeSuffix()}/feed/", R.id.nav_browse) }
        findViewById<View>(R.id.quickWallet).setOnClickListener { openInTab("https://portal.example${localeSuffix()}/wallet/", R.id.nav_wallet) }
        findViewById<View>(R.id.quickExchange).setOnClickListener { openInTab("https://portal.example${localeSuffix()}/exchange/", R.id.nav_wallet) }
        findViewById<View>(R.id.homeWalletsBtn).setOnClickListener { showWalletSheet() }
        findViewById<View>(R.id.homeMetamaskBtn).setOnClickListener { openInWallet("metamask") }
        findViewById<View>(R.id.homeCoinbaseBtn).setOnClickListener { openInWallet("coinbase") }
        findViewById<View>(R.id.homeTrustBtn).setOnClickListener { openInWallet("trust") }
        findViewById<View>(R.id.homeRainbowBtn).setOnClickListener { openInWallet("rainbow") }

        renderBookmarks()

        browserBackBtn.setOnClickListener { if (webView.canGoBack()) webView.goBack() }
        browserForwardBtn.setOnClickListener { if (webView.canGoForward()) webView.goForward() }
        browserBookmarkBtn.setOnClickListener {
            // Falls back to the URL as the title when the page has none, then redraws the icon to
            // match the new state.
            store.toggleBookmark(webView.title ?: currentUrl, currentUrl)
            updateBookmarkIcon()
        }
        browserMenuBtn.setOnClickListener { shareText(webView.title ?: currentUrl, currentUrl) }
        browserUrlInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                hideKeyboard(browserUrlInput)
                loadInput(browserUrlInput.text.toString())
                true
            } else false
        }

        resolverButton.setOnClickListener { resolveName(resolverInput.text.toString()) }
        resolverInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                resolveName(resolverInput.text.toString())
                true
            } else false
        }
        // Each example chip copies its own text into the input and resolves it at once, so the
        // field and the result always agree.
        findViewById<TextView>(R.id.resolverExample1).setOnClickListener { v ->
            resolverInput.setText((v as TextView).text)
            resolveName(v.text.toString())
        }
        findViewById<TextView>(R.id.resolverExample2).setOnClickListener { v ->
            resolverInput.setText((v as TextView).text)
            resolveName(v.text.toString())
        }
        findViewById<TextView>(R.id.resolverExample3).setOnClickListener { v ->
            resolverInput.setText((v as TextView).text)
            resolveName(v.text.toString())
        }

        // Returning true keeps the item selected. The browse tab resumes currentUrl if one exists
        // and otherwise opens the portal root for the current locale.
        bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> showHome()
                R.id.nav_resolver -> showResolver()
                R.id.nav_browse -> showWeb(currentUrl.ifBlank { "https://portal.example${localeSuffix()}/" })
                R.id.nav_wallet -> showWeb("https://portal.example${localeSuffix()}/exchange/")
                R.id.nav_dashboard -> showWeb("https://portal.example${localeSuffix()}/dashboard/")
            }
            true
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Order matters: in-page history is used first, then any non-home screen returns
                // to home through the nav listener, and only on home does back close the activity.
                when {
                    webContainer.isVisible && webView.canGoBack() -> webView.goBack()
                    !homeSwipeRefresh.isVisible -> bottomNav.selectedItemId = R.id.nav_home
                    else -> finish()
                }
            }
        })

        lifecycleScope.launch { RefreshSessionTask.refreshSession(this@MainActivity) }

        // A launch deep link that was handled decides the first screen; otherwise the app opens on
        // home.
        if (!handleIntent(intent)) {
            bottomNav.selectedItemId = R.id.nav_home
            showHome()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls see it. An unhandled link leaves the
        // current screen as it was.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Brings the home header and saved chips up to date each time the activity returns to the
        // foreground.
        lifecycleScope.launch { RefreshSessionTask.refreshSession(this@MainActivity) }
        renderBookmarks()
    }

    fun refreshHomeUser() {
        // The user chip appears only when the session is logged in and has a non-blank username;
        // otherwise the sign-in button shows.
        if (session.authenticated && !session.username.isBlank()) {
            homeGoogleBtn.visibility = View.GONE
            homeUserChip.visibility = View.VISIBLE
            homeUsernameTv.text = session.username
            homeXpTv.text = "${session.xp} XP"
        } else {
            homeGoogleBtn.visibility = View.VISIBLE
            homeUserChip.visibility = View.GONE
        }
    }

    fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun startGoogleLogin(next: String) {
        Toast.makeText(this, getString(R.string.google_login_opening), Toast.LENGTH_SHORT).show()
        val uri = Uri.parse("https://portal.example/auth/mobile/google-start/?next=" + URLEncoder.encode(next, "UTF-8"))
        openCustomTab(uri)
    }

    // Turns typed text into a page: web3 names, bare names, web addresses or a search.
    fun loadInput(input: String) {
        var url = input.trim()
        if (url.isEmpty()) return
        if (url.startsWith("web3://", true)) {
            val name = url.trim().lowercase()
                .removePrefix("web3://")
                .removePrefix("https://")
                .removePrefix("http://")
                .trimStart('.')
                .trimEnd('/')
            url = "https://portal.example" + localeSuffix() + "/browser/" + URLEncoder.encode(name, "UTF-8")
        } else if (!url.startsWith("https://", true) && !url.startsWith("http://", true)) {
            // A leading dot marks a bare name: ".alice" becomes the portal browser page for
            // "alice".
            if (url.startsWith(".")) {
                val name = url.trimStart('.').lowercase(Locale.US)
                url = "https://portal.example" + localeSuffix() + "/browser/" + URLEncoder.encode(name, "UTF-8")
            } else if (url.contains(".") && !url.contains(" ")) {
                val tld = url.substringAfterLast(".").lowercase(Locale.US)
                url = if (knownTlds.contains(tld)) {
                    "https://$url"
                } else {
                    "https://portal.example" + localeSuffix() + "/browser/" + URLEncoder.encode(url.lowercase(Locale.US), "UTF-8")
                }
            } else {
                // Anything left, such as text containing a space or no dot, becomes a portal
                // search query.
                url = "https://portal.example/search/?q=" + URLEncoder.encode(url, "UTF-8")
            }
        }
        // Every result, including http and https input passed through unchanged, opens in the
        // browse tab.
        openInTab(url, R.id.nav_browse)
    }

    /**
     * Falls back in steps: a themed Custom Tab, then any app that can view the URI, and finally a
     * toast showing the URI when nothing can open it.
     */
    fun openCustomTab(uri: Uri) {
        try {
            val colors = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(Color.parseColor("#07090F"))
                .setNavigationBarColor(Color.parseColor("#0C111E"))
                .build()
            val customTab = CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colors)
                .setShowTitle(true)
                .build()
            customTab.launchUrl(this, uri)
        } catch (e: Exception) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e2: Exception) {
                Toast.makeText(this, uri.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun openResolver(input: String) {
        bottomNav.selectedItemId = R.id.nav_resolver
        showResolver()
        // Uses the same normalization as resolveName. Empty input leaves the resolver open with no
        // lookup and no toast.
        val name = input.trim().lowercase()
            .removePrefix("web3://")
            .removePrefix("https://")
            .removePrefix("http://")
            .trimStart('.')
            .trimEnd('/')
        if (name.isNotEmpty()) {
            resolverInput.setText(name)
            resolveName(name)
        }
    }

    // Hands the current page (or the exchange) to a wallet app's in-app browser.
    fun openInWallet(wallet: String) {
        // Any currentUrl starting with "http" is handed over; with none, the exchange page for the
        // current locale is used.
        val pageUrl = currentUrl.takeIf { it.startsWith("http") }
            ?: ("https://portal.example" + localeSuffix() + "/exchange/")
        val bare = pageUrl.removePrefix("https://").removePrefix("http://")
        val encoded = URLEncoder.encode(pageUrl, "UTF-8")
        // One wallet key takes the address without its scheme appended to the path, while the
        // others take the full URL encoded as a query value. Unknown keys fall to the last form.
        val uri = when (wallet) {
            "coinbase" -> Uri.parse("https://go.cb-w.com/dapp?cb_url=$encoded")
            "metamask" -> Uri.parse("https://metamask.app.link/dapp/$bare")
            "trust" -> Uri.parse("https://link.trustwallet.com/open_url?coin_id=8453&url=$encoded")
            else -> Uri.parse("https://rnbwapp.com/dapp?url=$encoded")
        }
        // A wallet app, or any app registered for these links, is tried first; if starting the
        // activity fails, the link opens in a Custom Tab.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            openCustomTab(uri)
        }
    }

    fun openInTab(url: String, tabId: Int) {
        // Changing the selection runs the nav listener, which may load that tab's own default page
        // first. The showWeb call below then switches to url if it differs.
        if (bottomNav.selectedItemId != tabId) {
            bottomNav.selectedItemId = tabId
        }
        showWeb(url)
    }

    // Shows bookmarks followed by history, without repeating the same address.
    fun renderBookmarks() {
        // Cleared first because this runs on create, resume, home refresh and every showHome;
        // otherwise chips would pile up.
        homeBookmarksContainer.removeAllViews()
        val bookmarks = store.bookmarks()
        val historyJson = store.prefs.getString("history_json", null)
        // History is read as raw JSON from preferences; a missing key yields an empty list.
        val history = if (historyJson == null) emptyList() else HistoryStore.parseEntries(historyJson)
        val items = (bookmarks + history)
            .distinctBy { it.url.trimEnd('/').lowercase() }
            .toList()
        val density = resources.displayMetrics.density
        if (items.isEmpty()) {
            val empty = TextView(this)
            empty.text = getString(R.string.no_bookmarks)
            empty.setTextColor(Color.parseColor("#94A3B8"))
            empty.textSize = 12f
            homeBookmarksContainer.addView(empty)
            return
        }
        for (item in items) {
            val chip = TextView(this)
            chip.text = item.title
            chip.setTextColor(Color.parseColor("#E2E8F0"))
            chip.textSize = 12f
            chip.background = getDrawable(R.drawable.bg_chip)
            // Converts dp to pixels: at density 2.0 this gives 28 px across and 18 px down.
            val horizontal = (14 * density).toInt()
            val vertical = (9 * density).toInt()
            chip.setPadding(horizontal, vertical, horizontal, vertical)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.marginEnd = (8 * density).toInt()
            chip.layoutParams = params
            chip.isClickable = true
            chip.isFocusable = true
            // Tapping reruns loadInput, so stored addresses go through the same routing rules as
            // typed text.
            chip.setOnClickListener { loadInput(item.url) }
            homeBookmarksContainer.addView(chip)
        }
    }

    fun resolveName(raw: String) {
        val name = raw.trim().lowercase()
            .removePrefix("web3://")
            .removePrefix("https://")
            .removePrefix("http://")
            .trimStart('.')
            .trimEnd('/')
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.resolver_empty_input), Toast.LENGTH_SHORT).show()
            return
        }
        // The keyboard is hidden and the old result hidden before the new result is drawn.
        hideKeyboard(resolverInput)
        resolverLoading.visibility = View.VISIBLE
        resolverResultCard.visibility = View.GONE
        // The coroutine runs on the main thread in the activity's lifecycle scope; only the lookup
        // leaves it, and the result card is filled when it returns.
        lifecycleScope.launch(block = resolveDomainCoroutine(this, name))
    }

    fun shareText(title: String, url: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        // The shared text is the title, an em dash and the URL; the title also heads the chooser.
        intent.putExtra(Intent.EXTRA_TEXT, "$title \u2014 $url")
        startActivity(Intent.createChooser(intent, title))
    }

    /**
     * The sheet offers three wallet choices, fewer than the home buttons. Each choice closes the
     * sheet before leaving the app.
     */
    fun showWalletSheet() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.sheet_wallets, null)
        view.findViewById<Button>(R.id.btnMetamask).setOnClickListener {
            dialog.dismiss()
            openInWallet("metamask")
        }
        view.findViewById<Button>(R.id.btnCoinbase).setOnClickListener {
            dialog.dismiss()
            openInWallet("coinbase")
        }
        view.findViewById<Button>(R.id.btnTrust).setOnClickListener {
            dialog.dismiss()
            openInWallet("trust")
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Each show method leaves exactly one of the three containers visible, and the back handler
     * relies on that when it checks homeSwipeRefresh.
     */
    fun showHome() {
        homeSwipeRefresh.visibility = View.VISIBLE
        webContainer.visibility = View.GONE
        resolverContainer.visibility = View.GONE
        renderBookmarks()
    }

    fun showResolver() {
        homeSwipeRefresh.visibility = View.GONE
        webContainer.visibility = View.GONE
        resolverContainer.visibility = View.VISIBLE
    }

    fun showWeb(url: String) {
        homeSwipeRefresh.visibility = View.GONE
        resolverContainer.visibility = View.GONE
        webContainer.visibility = View.VISIBLE
        // Any earlier offline state is cleared whenever the browser is shown.
        offlineLayout.visibility = View.GONE
        // Showing the same URL again, for example by reselecting the browse tab, only switches
        // views and does not reload the page.
        if (currentUrl != url) {
            currentUrl = url
            updateBrowserChrome(url)
            webView.loadUrl(url)
        }
    }

    fun updateBookmarkIcon() {
        // A blank currentUrl is never bookmarked. Otherwise both sides go through the same
        // normalizeUrl, so small differences in form still match.
        val bookmarked = if (!currentUrl.isBlank()) {
            val key = HistoryStore.normalizeUrl(currentUrl)
            store.bookmarks().any { HistoryStore.normalizeUrl(it.url) == key }
        } else {
            false
        }
        browserBookmarkBtn.setImageResource(if (bookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark_outline)
    }

    fun updateBrowserChrome(url: String) {
        // Leaves the address bar alone while the user is typing in it.
        if (!browserUrlInput.hasFocus()) {
            browserUrlInput.setText(url.removePrefix("https://").removePrefix("http://"))
        }
        // Buttons with no history to move through are dimmed to 35% opacity but still accept taps;
        // their click handlers check again.
        browserBackBtn.alpha = if (webView.canGoBack()) 1.0f else 0.35f
        browserForwardBtn.alpha = if (webView.canGoForward()) 1.0f else 0.35f
        // The lock shows only for https addresses.
        browserLockIv.visibility = if (!url.startsWith("https://")) View.GONE else View.VISIBLE
        updateBookmarkIcon()
    }

    /**
     * Primary buttons pair a light background with dark text and secondary ones the reverse. Each
     * is full width and 46 dp tall, with a 10 dp gap above.
     */
    fun addResolverAction(label: String, primary: Boolean, action: () -> Unit) {
        val density = resources.displayMetrics.density
        val button = Button(this)
        button.text = label
        button.isAllCaps = false
        button.textSize = 14f
        button.background = getDrawable(if (primary) R.drawable.bg_button_primary else R.drawable.bg_button_secondary)
        button.setTextColor(Color.parseColor(if (primary) "#07090F" else "#F8FAFC"))
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (46 * density).toInt())
        params.topMargin = (10 * density).toInt()
        button.layoutParams = params
        button.setOnClickListener { action() }
        resolverActionsContainer.addView(button)
    }

    /**
     * Builds a card for one chain address; tapping anywhere on it copies the address, using the
     * chain as the clip label.
     */
    fun addResolverAddress(chain: String, address: String) {
        val density = resources.displayMetrics.density
        val row = LinearLayout(this)
        row.orientation = LinearLayout.VERTICAL
        row.background = getDrawable(R.drawable.bg_card)
        val horizontal = (14 * density).toInt()
        val vertical = (11 * density).toInt()
        row.setPadding(horizontal, vertical, horizontal, vertical)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = (8 * density).toInt()
        row.layoutParams = params
        row.isClickable = true
        row.isFocusable = true
        row.setOnClickListener { copyToClipboard(chain, address) }
        val label = TextView(this)
        label.text = chain + "  \u2022  " + getString(R.string.tap_to_copy)
        label.textSize = 11f
        label.setTextColor(Color.parseColor("#67E8F9"))
        row.addView(label)
        val value = TextView(this)
        value.text = address
        value.textSize = 13f
        value.setTextColor(Color.parseColor("#F1F5F9"))
        value.typeface = Typeface.MONOSPACE
        value.setPadding(0, (4 * density).toInt(), 0, 0)
        row.addView(value)
        resolverAddressesContainer.addView(row)
    }

    fun applyUserAgent() {
        val desktopMode = store.prefs.getBoolean("desktop_mode", false)
        // With the desktop_mode preference on, a fixed desktop browser string is sent. Otherwise
        // the WebView's own default string is sent with the app tag appended.
        webView.settings.userAgentString = if (desktopMode) {
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36 PortalAndroid/2.0.1"
        } else {
            defaultUserAgent + " PortalAndroid/2.0.1"
        }
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
    }

    /**
     * Returns the row without attaching it, so the caller must add it to a container. The URL is
     * shown without its scheme, and both lines are cut to one line each.
     */
    fun createLinkRow(title: String, url: String, action: () -> Unit): LinearLayout {
        val density = resources.displayMetrics.density
        val row = LinearLayout(this)
        row.orientation = LinearLayout.VERTICAL
        row.background = getDrawable(R.drawable.bg_card)
        val horizontal = (12 * density).toInt()
        val vertical = (9 * density).toInt()
        row.setPadding(horizontal, vertical, horizontal, vertical)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = (6 * density).toInt()
        row.layoutParams = params
        row.isClickable = true
        row.isFocusable = true
        row.setOnClickListener { action() }
        val titleView = TextView(this)
        titleView.text = title
        titleView.setTextColor(Color.parseColor("#F8FAFC"))
        titleView.textSize = 12f
        titleView.maxLines = 1
        row.addView(titleView)
        val urlView = TextView(this)
        urlView.text = url.removePrefix("https://").removePrefix("http://")
        urlView.setTextColor(Color.parseColor("#64748B"))
        urlView.textSize = 10f
        urlView.typeface = Typeface.MONOSPACE
        urlView.maxLines = 1
        row.addView(urlView)
        return row
    }

    fun copyToClipboard(label: String, value: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, value))
        // The toast names the label, not the copied value.
        Toast.makeText(this, getString(R.string.copied_label, label), Toast.LENGTH_SHORT).show()
    }

    // Turkish pages live under /tr; an explicit language override wins over the device language.
    fun localeSuffix(): String {
        // A missing preference counts as "auto".
        val lang = store.prefs.getString("lang_override", "auto") ?: "auto"
        // "tr" always gives "/tr" and "en" always gives "". With "auto" or any other value the
        // device language decides: a Turkish device gives "/tr", anything else gives "".
        return if (lang != "tr" && (lang == "en" || !Locale.getDefault().language.equals("tr", true))) "" else "/tr"
    }

    fun handleAuthCallback(uri: Uri) {
        val token = uri.getQueryParameter("token") ?: ""
        // A callback with no or blank token does nothing and stays on the current screen.
        if (token.isBlank()) return
        // The token is URL-encoded into the portal's exchange URL, which opens in the dashboard
        // tab, so the WebView finishes sign-in on its own cookie jar.
        val url = "https://portal.example/auth/mobile/exchange/?token=" + URLEncoder.encode(token, "UTF-8")
        Toast.makeText(this, getString(R.string.signing_in), Toast.LENGTH_SHORT).show()
        openInTab(url, R.id.nav_dashboard)
    }

    /**
     * Returns true only when the link opened a screen, and onCreate relies on that to pick home
     * otherwise. Scheme matching ignores case.
     */
    private fun handleIntent(intent: Intent?): Boolean {
        val data = intent?.data ?: return false
        when (data.scheme?.lowercase(Locale.US)) {
            "web3domain" -> {
                // Only the auth-callback host of this scheme is accepted.
                if (data.host.equals("auth-callback", true)) {
                    handleAuthCallback(data)
                    return true
                }
                return false
            }
            "web3" -> {
                openResolver(data.host ?: data.schemeSpecificPart.trimStart('/'))
                return true
            }
            "http", "https" -> {
                // Links to other hosts are declined. Paths starting with /exchange open under the
                // wallet tab, and all others open under browse.
                if (!data.host.equals(appHost, true)) return false
                val tab = if (data.path.orEmpty().startsWith("/exchange")) R.id.nav_wallet else R.id.nav_browse
                openInTab(data.toString(), tab)
                return true
            }
        }
        return false
    }

    /**
     * Its methods are called from a WebView background thread, so each one moves to the UI thread
     * before checking the page and touching views.
     */
    inner class AndroidSuperAppBridge {
        @JavascriptInterface
        fun shareUrl(title: String, url: String) = runOnUiThread { if (isAppPage()) shareText(title, url) }

        @JavascriptInterface
        fun copyText(label: String, value: String) = runOnUiThread { if (isAppPage()) copyToClipboard(label, value) }

        @JavascriptInterface
        fun openGoogleLogin() = runOnUiThread { if (isAppPage()) startGoogleLogin("/dashboard/") }

        @JavascriptInterface
        fun haptic() = runOnUiThread {
            // Silently does nothing when the current page is not an app page.
            if (isAppPage()) rootLayout.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }

        // Must run on the UI thread; only pages of the app's own host may use the bridge.
        private fun isAppPage(): Boolean {
            // A WebView with no URL loaded is never treated as an app page.
            val uri = webView.url?.let { Uri.parse(it) } ?: return false
            // Needs https and an exact, case-insensitive host match, so subdomains of the host and
            // http pages are refused.
            return uri.scheme.equals("https", true) && uri.host.equals(appHost, true)
        }
    }

    companion object {
        fun abbreviate(value: String): String {
            // Strings of 16 characters or fewer are returned unchanged. A 42-character address
            // becomes its first 8 characters, "...", and its last 6, for 17 characters in all.
            if (value.length <= 16) return value
            return "${value.take(8)}...${value.takeLast(6)}"
        }
    }

}
