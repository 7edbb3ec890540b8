/*
 * Drives MainActivity under Robolectric and checks what the browser screen does with typed
 * addresses, WebView history, bookmarks, load errors, finished pages, in-page links, file picks
 * and the script bridge. Each test builds its own activity and acts through views, or through the
 * WebViewClient and WebChromeClient taken from the WebView's shadow. It then reads the outcome
 * from the last loaded URL, the next started activity, toasts, view visibility or the stored JSON
 * lists. HistoryStore is also read directly, so these expectations fix how bookmarks and history
 * are trimmed, capped and matched by normalized URL.
 */
package app.web3domain.android

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import storage.HistoryStore

/** The browser view, page history, links inside pages, uploads and the bridge. */
@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    /**
     * A minimal main-frame GET with a gesture. mainFrame is the only setting that varies, and it
     * decides whether an error counts as a failed page or a failed resource.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Null until the activity asks the WebView to load something, which lets a test prove that
     * nothing was loaded.
     */
    private fun loaded(a: MainActivity) = shadowOf(a.webView).lastLoadedUrl
    /**
     * Robolectric hands out each started intent once and in order, so successive calls see
     * successive launches.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * A bare host typed in the URL bar gains https and also becomes the current URL.
     */
    @Test
    fun urlBarGoOpensTheRoutedUrl() {
        val a = launch()
        a.bottomNav.selectedItemId = R.id.nav_browse
        a.browserUrlInput.setText("alice.com")
        a.browserUrlInput.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("https://alice.com", loaded(a))
        assertEquals("https://alice.com", a.currentUrl)
    }

    /**
     * With empty WebView history, back calls nothing. After two entries, back and then forward
     * each move one step.
     */
    @Test
    fun backAndForwardFollowTheWebViewHistory() {
        val a = launch()
        a.browserBackBtn.performClick()
        assertEquals(0, shadowOf(a.webView).goBackInvocations)
        shadowOf(a.webView).pushEntryToHistory("https://one.example/")
        shadowOf(a.webView).pushEntryToHistory("https://two.example/")
        a.browserBackBtn.performClick()
        assertEquals("https://one.example/", a.webView.originalUrl)
        a.browserForwardBtn.performClick()
        assertEquals("https://two.example/", a.webView.originalUrl)
        assertEquals(1, shadowOf(a.webView).goForwardInvocations)
    }

    /**
     * The lock icon follows the scheme, and the URL bar shows an http address without its scheme.
     */
    @Test
    fun lockShowsForHttpsOnly() {
        val a = launch()
        a.loadInput("http://plain.example/")
        assertEquals(View.GONE, a.browserLockIv.visibility)
        assertEquals("plain.example/", a.browserUrlInput.text.toString())
        a.loadInput("https://secure.example/")
        assertEquals(View.VISIBLE, a.browserLockIv.visibility)
    }

    /**
     * One button toggles the bookmark: first a filled icon and one stored entry, then an outline
     * icon and an empty list. The home list shows the new bookmark by its page URL.
     */
    @Test
    fun bookmarkButtonAddsThenRemovesThePage() {
        val a = launch()
        a.loadInput("https://portal.example/feed/")
        a.browserBookmarkBtn.performClick()
        assertEquals(R.drawable.ic_bookmark_filled, shadowOf(a.browserBookmarkBtn.drawable).createdFromResId)
        assertEquals(listOf("https://portal.example/feed/"), a.store.bookmarks().map { it.url })
        a.bottomNav.selectedItemId = R.id.nav_home
        assertEquals("https://portal.example/feed/", (a.homeBookmarksContainer.getChildAt(0) as TextView).text.toString())
        a.bottomNav.selectedItemId = R.id.nav_browse
        a.browserBookmarkBtn.performClick()
        assertEquals(R.drawable.ic_bookmark_outline, shadowOf(a.browserBookmarkBtn.drawable).createdFromResId)
        assertTrue(a.store.bookmarks().isEmpty())
    }

    /**
     * Thirty-one toggles, each adding at the front, so page 1 falls off the end and 30 remain.
     * Page 31's padded 50-character title is trimmed and cut to 44. Page 30 had a blank title, so
     * it is labelled by its URL without the scheme. Toggling page 30 again, in capitals and with a
     * trailing slash, normalizes to the same key, so it is removed, false comes back and 29
     * remain.
     */
    @Test
    fun bookmarksKeepThirtyNewestWithShortLabels() {
        val store = HistoryStore(RuntimeEnvironment.getApplication())
        for (i in 1..31) store.toggleBookmark(if (i == 31) " " + "x".repeat(50) + " " else "", "https://p.example/$i")
        val saved = store.bookmarks()
        assertEquals(30, saved.size)
        assertEquals("x".repeat(44), saved[0].title)
        assertEquals("p.example/30", saved[1].title)
        assertFalse(store.toggleBookmark("again", "HTTPS://P.EXAMPLE/30/"))
        assertEquals(29, store.bookmarks().size)
    }

    /**
     * The share text is title, dash, URL. Here both halves are the URL, because the page never
     * reported a title.
     */
    @Test
    fun menuButtonSharesTitleAndUrl() {
        val a = launch()
        a.loadInput("https://portal.example/feed/")
        a.browserMenuBtn.performClick()
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://portal.example/feed/ \u2014 https://portal.example/feed/", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * An error on a subresource leaves the page shown. Only a main-frame error shows the offline
     * layout, and retry hides it and reloads exactly once.
     */
    @Test
    fun failedMainFrameShowsOfflineAndRetryReloads() {
        val a = launch()
        a.loadInput("https://portal.example/")
        val client = shadowOf(a.webView).webViewClient
        client.onReceivedError(a.webView, request("https://portal.example/logo.png", mainFrame = false), null)
        assertEquals(View.GONE, a.offlineLayout.visibility)
        client.onReceivedError(a.webView, request("https://portal.example/"), null)
        assertEquals(View.VISIBLE, a.offlineLayout.visibility)
        a.retryButton.performClick()
        assertEquals(View.GONE, a.offlineLayout.visibility)
        assertEquals(1, shadowOf(a.webView).reloadInvocations)
    }

    /**
     * Trace: pages 1 to 30 finish, then 29/ again, which replaces the earlier 29 and moves to the
     * front. The blank page and the token exchange page are not stored, as the two newest entries
     * show. The long page comes first, with its title cut to 48 characters. The list holds 25
     * entries: long, 29/, 30, then 28 down to 7, so pages 1 to 6 were dropped.
     */
    @Test
    fun finishedPagesAreRecordedNewestFirstWithoutRepeats() {
        val a = launch()
        val client = shadowOf(a.webView).webViewClient
        for (i in 1..30) client.onPageFinished(a.webView, "https://site.example/$i")
        client.onPageFinished(a.webView, "https://site.example/29/")
        client.onPageFinished(a.webView, "about:blank")
        client.onPageFinished(a.webView, "https://portal.example/auth/mobile/exchange/?token=t")
        client.onPageFinished(a.webView, "https://long.example/" + "y".repeat(60))
        val history = HistoryStore.parseEntries(a.store.prefs.getString("history_json", null)!!)
        assertEquals(25, history.size)
        assertEquals(48, history[0].title.length)
        assertEquals("https://site.example/29/", history[1].url)
        assertEquals("https://site.example/30", history[2].url)
        assertEquals(1, history.count { HistoryStore.normalizeUrl(it.url) == "https://site.example/29" })
        assertEquals("https://site.example/7", history.last().url)
        // Only the url is checked non-null, so an entry without a title still hashes.
        assertEquals(2, hashSetOf(SavedLink(null, "https://site.example/7", 1), history.last()).size)
    }

    /**
     * True means the WebView must not load the link itself. The app's callback scheme becomes the
     * token exchange page, with the space form-encoded, on the dashboard tab. A wallet scheme is
     * handed to another app. web3 names open the resolver with the bare name. Google login on the
     * www host is rewritten to the app's sign-in start and opened outside, and so are a payment
     * checkout host and ftp. Same-site https and plain http elsewhere stay in the WebView.
     */
    @Test
    fun linksInsidePagesAreRouted() {
        val a = launch()
        val client = shadowOf(a.webView).webViewClient
        fun route(url: String) = client.shouldOverrideUrlLoading(a.webView, request(url))

        assertTrue(route("web3domain://auth-callback?token=a b"))
        assertEquals("https://portal.example/auth/mobile/exchange/?token=a+b", loaded(a))
        assertEquals(R.id.nav_dashboard, a.bottomNav.selectedItemId)

        assertTrue(route("metamask://dapp/portal.example"))
        assertEquals(Uri.parse("metamask://dapp/portal.example"), started().data)
        // Robolectric now requires a matching activity. mailto has none, so a toast appears, yet
        // the link is still consumed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(route("mailto:someone@portal.example"))
        assertEquals("No app can open this link.", ShadowToast.getTextOfLatestToast())
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)

        assertTrue(route("web3://bob/"))
        assertEquals(View.VISIBLE, a.resolverContainer.visibility)
        assertEquals("bob", a.resolverInput.text.toString())

        assertTrue(route("https://www.portal.example/accounts/google/login/?next=/feed/"))
        assertEquals(Uri.parse("https://portal.example/auth/mobile/google-start/?next=%2Ffeed%2F"), started().data)
        assertTrue(route("https://checkout.stripe.com/pay/1"))
        assertEquals(Uri.parse("https://checkout.stripe.com/pay/1"), started().data)
        assertTrue(route("ftp://files.example/a"))
        assertEquals(Uri.parse("ftp://files.example/a"), started().data)
        assertFalse(route("https://portal.example/explore/"))
        assertFalse(route("http://other.example/"))
    }

    /** The host's WebView provider reads a picker's result; Robolectric has none. */
    @Implements(WebChromeClient.FileChooserParams::class)
    class ShadowFileChooserParams {
        /**
         * Stands in for the static parseResult: any code other than RESULT_OK, or a result without
         * data, gives null; otherwise it gives the single data URI.
         */
        companion object {
            @JvmStatic @Implementation
            fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
                if (resultCode != Activity.RESULT_OK) null else data?.data?.let { arrayOf(it) }
        }
    }

    /**
     * A pick reaches the page callback as a one-URI array and clears fileCallback. A cancelled
     * pick hands the callback null.
     */
    @Test
    @Config(shadows = [ShadowFileChooserParams::class])
    fun chooserResultReachesThePageAndCancelGivesNull() {
        val a = launch()
        val got = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { got.add(it) }
        shadowOf(a.webView).webChromeClient.onShowFileChooser(a.webView, callback, null)
        val picker = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/1")))
        assertEquals(listOf("content://files/1"), got.single()!!.map { it.toString() })
        assertNull(a.fileCallback)

        shadowOf(a.webView).webChromeClient.onShowFileChooser(a.webView, callback, null)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(got[1])
    }

    /**
     * The bridge, looked up under its script name, acts only while the WebView shows an https page
     * on the app's exact host. With no page, with plain http, or on a subdomain, copyText leaves
     * the clipboard empty. On the app's https page, copy, share and Google sign-in all act.
     */
    @Test
    fun bridgeActsOnlyForTheAppsHttpsPages() {
        val a = launch()
        val bridge = shadowOf(a.webView).getJavascriptInterface("Web3DomainApp") as MainActivity.AndroidSuperAppBridge
        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        bridge.copyText("none", "no page")
        assertFalse(clipboard.hasPrimaryClip())
        for (page in listOf("http://portal.example/", "https://evil.portal.example/")) {
            a.webView.loadUrl(page)
            bridge.copyText("L", page)
            assertFalse(clipboard.hasPrimaryClip())
        }
        a.webView.loadUrl("https://portal.example/feed/")
        bridge.copyText("Link", "https://portal.example/p/alice/")
        assertEquals("https://portal.example/p/alice/", clipboard.primaryClip!!.getItemAt(0).text)
        bridge.shareUrl("T", "https://portal.example/x")
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        bridge.openGoogleLogin()
        assertEquals(Uri.parse("https://portal.example/auth/mobile/google-start/?next=%2Fdashboard%2F"), started().data)
    }
}
