/*
 * Calls the app's small listener, task and fetcher classes directly and checks each one's effect
 * on the activity, its stored preferences, the clipboard or the returned data. Dialog listeners
 * get a BottomSheetDialog that is already showing and must dismiss it before acting. Fetchers run
 * as suspend blocks on the IO dispatcher and read from PortalStandIn, which the ticker test starts
 * and stops itself.
 */
package app.web3domain.android

import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import portal.PortalStandIn

/** The listeners, tasks and fetchers do their job when a caller uses them. */
@RunWith(RobolectricTestRunner::class)
class KeptClassesTest {
    /**
     * Stops PortalStandIn after the last test, even if the ticker test failed before reaching its
     * own stop.
     */
    companion object {
        @AfterClass @JvmStatic fun down() { PortalStandIn.stop() }
    }

    private fun loaded(a: MainActivity) = shadowOf(a.webView).lastLoadedUrl

    /**
     * Runs one DialogClickListener kind against a freshly shown sheet and checks the sheet ends up
     * dismissed.
     */
    private fun sheet(a: MainActivity, kind: Int): BottomSheetDialog {
        val dialog = BottomSheetDialog(a)
        dialog.show()
        DialogClickListener(dialog, a, kind).onClick(View(a))
        assertFalse(dialog.isShowing)
        return dialog
    }

    /**
     * Each fetcher object is run as a suspend lambda on CoroutineScope. The cast is unchecked, so
     * a wrong T fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> run(block: Any): T = runBlocking { withContext(Dispatchers.IO, block as suspend CoroutineScope.() -> T) }

    /**
     * Kind 6 flips lang_override between tr and en and reloads the browse tab with or without /tr.
     * Kind 11 opens the account settings page on the dashboard tab. Kind 2 copies the current URL;
     * with none, it copies the portal root without a trailing slash.
     */
    @Test
    fun sheetLanguageToggleAndPageActions() {
        val a = launch()
        sheet(a, 6)
        assertEquals("tr", a.store.prefs.getString("lang_override", null))
        assertEquals("https://portal.example/tr/", loaded(a))
        assertEquals(R.id.nav_browse, a.bottomNav.selectedItemId)
        sheet(a, 6)
        assertEquals("en", a.store.prefs.getString("lang_override", null))
        assertEquals("https://portal.example/", loaded(a))
        sheet(a, 11)
        assertEquals("https://portal.example/auth/settings/", loaded(a))
        assertEquals(R.id.nav_dashboard, a.bottomNav.selectedItemId)
        a.currentUrl = ""
        sheet(a, 2)
        assertEquals("https://portal.example", (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
    }

    /**
     * Kind 0 with a container removes the history key entirely, empties the container and confirms
     * with a toast. A market tile opens its exchange page on the wallet tab, with the name
     * lower-cased and form-encoded, so A/B C becomes a%2Fb+c. A saved link opened with kind 2 goes
     * to the browse tab.
     */
    @Test
    fun mainClickListenerClearsHistoryAndOpensMarketsAndLinks() {
        val a = launch()
        shadowOf(a.webView).webViewClient.onPageFinished(a.webView, "https://portal.example/feed/")
        val container = LinearLayout(a).apply { addView(TextView(a)) }
        MainClickListener(a, container, 0).onClick(View(a))
        assertNull(a.store.prefs.getString("history_json", null))
        assertEquals(0, container.childCount)
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast())

        val tile = View(a)
        MainClickListener(LiveCoinMarket("A/B C", ".ab", "1", "$1", "0", false), a).onClick(tile)
        assertEquals("https://portal.example/exchange/a%2Fb+c/", loaded(a))
        assertEquals(R.id.nav_wallet, a.bottomNav.selectedItemId)
        MainClickListener(a, SavedLink("Feed", "https://portal.example/explore/"), 2).onClick(tile)
        assertEquals("https://portal.example/explore/", loaded(a))
        assertEquals(R.id.nav_browse, a.bottomNav.selectedItemId)
    }

    /**
     * With PortalStandIn running, ten markets arrive, the first parsed field by field, and the
     * task returns the same list. A session cookie yields its user; no cookie yields an
     * unauthenticated session. After stop, the fetcher returns an empty list instead of throwing.
     */
    @Test
    fun tickerReadsAtMostTenMarketsWithDefaults() {
        PortalStandIn.start()
        val markets = run<List<LiveCoinMarket>>(TickerFetcher(null))
        assertEquals(10, markets.size)
        assertEquals(LiveCoinMarket("WEB3", ".web3", "12.000", "$36000", "2.5", true), markets[0])
        assertEquals(markets, run<List<LiveCoinMarket>>(FetchTickerTask(null)))
        assertEquals("alice", run<SessionInfo>(FetchByName("sessionid=sess-alice", null)).username)
        assertFalse(run<SessionInfo>(FetchByKey(null, null)).authenticated)
        PortalStandIn.stop()
        assertTrue(run<List<LiveCoinMarket>>(TickerFetcher(null)).isEmpty())
    }

    /**
     * For the URL bar, kind 1, DONE with an enter key-up is declined, while an unspecified action
     * with enter key-down submits. For home search, kind 2, SEARCH is taken and trims the text,
     * and DONE is declined. For the resolver, kind 0, DONE is taken and GO is declined; an empty
     * name is refused with a toast.
     */
    @Test
    fun editorActionsAndEnterKeys() {
        val a = launch()
        val enter = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)
        val enterUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)

        a.browserUrlInput.setText("alice.com")
        assertFalse(EditorActionListener(1, a).onEditorAction(a.browserUrlInput, EditorInfo.IME_ACTION_DONE, enterUp))
        assertNull(loaded(a))
        assertTrue(EditorActionListener(1, a).onEditorAction(a.browserUrlInput, EditorInfo.IME_ACTION_UNSPECIFIED, enter))
        assertEquals("https://alice.com", loaded(a))

        a.homeSearchInput.setText(" free text ")
        assertFalse(EditorActionListener(2, HomeSearchAction(a)).onEditorAction(a.homeSearchInput, EditorInfo.IME_ACTION_DONE, null))
        assertTrue(EditorActionListener(2, HomeSearchAction(a)).onEditorAction(a.homeSearchInput, EditorInfo.IME_ACTION_SEARCH, null))
        assertEquals("https://portal.example/search/?q=free+text", loaded(a))

        a.resolverInput.setText("")
        assertFalse(EditorActionListener(0, a).onEditorAction(a.resolverInput, EditorInfo.IME_ACTION_GO, null))
        assertTrue(EditorActionListener(0, a).onEditorAction(a.resolverInput, EditorInfo.IME_ACTION_DONE, null))
        assertEquals("Type a name to resolve.", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Both actions dismiss the sheet before loading the link. The second leaves the browse tab
     * selected.
     */
    @Test
    fun savedLinkActionsDismissThenOpen() {
        val a = launch()
        val dialog = BottomSheetDialog(a).apply { show() }
        DialogActionCallback(dialog, a, SavedLink("One", "https://portal.example/one/"), 0).invoke()
        assertFalse(dialog.isShowing)
        assertEquals("https://portal.example/one/", loaded(a))
        dialog.show()
        BrowserNavigationAction(dialog, a, SavedLink("Two", "https://portal.example/two/"), 1).invoke()
        assertFalse(dialog.isShowing)
        assertEquals("https://portal.example/two/", loaded(a))
        assertEquals(R.id.nav_browse, a.bottomNav.selectedItemId)
    }

    /**
     * Only kind 0 gives haptic feedback: 1 is HapticFeedbackConstants.VIRTUAL_KEY, and -1 means
     * the shadow saw none. Both wrappers run their block once each. LinkClickListener sets a clip
     * labelled with its title and gives the same feedback. HomeSearchTask trims the input and
     * drops the leading dot.
     */
    @Test
    fun clickDelegatesGiveHapticForKindZeroOnly() {
        val a = launch()
        var runs = 0
        val count = { runs++; Unit }
        val first = View(a)
        ClickDelegate(count, 0).onClick(first)
        assertEquals(1, shadowOf(first).lastHapticFeedbackPerformed())
        val second = View(a)
        DelegatingClickListener(count, 1).onClick(second)
        assertEquals(-1, shadowOf(second).lastHapticFeedbackPerformed())
        assertEquals(2, runs)

        LinkClickListener(a, "Profile", "https://portal.example/p/alice/").onClick(second)
        assertEquals("Profile", (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.description.label)
        assertEquals(1, shadowOf(second).lastHapticFeedbackPerformed())

        a.homeSearchInput.setText("  .bob ")
        HomeSearchTask(a).invoke()
        assertEquals("https://portal.example/browser/bob", loaded(a))
    }

    /**
     * Progress below 100 shows the bar at that value. At 100 the bar hides and the refresh spinner
     * stops. A blank title is ignored, so the last real title stays. Accepting the file chooser
     * stores its callback in fileCallback.
     */
    @Test
    fun chromeClientHandlerTracksProgressAndTitle() {
        val a = launch()
        val handler = ChromeClientHandler(a)
        handler.onProgressChanged(a.webView, 40)
        assertEquals(View.VISIBLE, a.browserProgress.visibility)
        assertEquals(40, a.browserProgress.progress)
        a.swipeRefresh.isRefreshing = true
        handler.onProgressChanged(a.webView, 100)
        assertEquals(View.GONE, a.browserProgress.visibility)
        assertFalse(a.swipeRefresh.isRefreshing)
        handler.onReceivedTitle(a.webView, "Feed")
        handler.onReceivedTitle(a.webView, "  ")
        assertEquals("Feed", a.pageTitle)
        assertTrue(handler.onShowFileChooser(a.webView, { }, null))
        assertTrue(a.fileCallback != null)
    }
}
