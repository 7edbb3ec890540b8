/*
 * Checks the home screen, tab switching, back handling, incoming links, Google sign-in, wallet
 * launches and two preferences through MainActivity under Robolectric. Typed or tapped input is
 * followed to the URL the WebView is asked to load, the tab left selected, the visible container,
 * or the intent started for another app. Preferences are written straight into the shared
 * preferences file before an activity is created, and that activity's user agent and locale suffix
 * are read back.
 */
package app.web3domain.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Home, tabs and back, deep links, sign-in start, wallets and preferences. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun loaded(a: MainActivity) = shadowOf(a.webView).lastLoadedUrl
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    /**
     * The same file HistoryStore opens: the package name plus _preferences.
     */
    private fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("app.web3domain.android_preferences", Context.MODE_PRIVATE)

    /**
     * Selects the home tab first each time, because a search moves the app to the browse tab.
     */
    private fun search(a: MainActivity, text: String): String? {
        a.bottomNav.selectedItemId = R.id.nav_home
        a.homeSearchInput.setText(text)
        a.homeSearchGoBtn.performClick()
        return loaded(a)
    }

    /**
     * Blank text loads nothing and stays on home. A web3 address is lower-cased and loses its
     * scheme and trailing slash. A leading dot is dropped. A dotted host gains https. A name
     * ending in .web3 keeps its suffix in the portal browser path. Free text becomes a
     * form-encoded search query. An explicit http address loads as typed. The keyboard action with
     * id 0 also submits.
     */
    @Test
    fun homeSearchRoutesTypedText() {
        val a = launch()
        a.homeSearchInput.setText("   ")
        a.homeSearchGoBtn.performClick()
        assertNull(loaded(a))
        assertEquals(View.VISIBLE, a.homeSwipeRefresh.visibility)
        assertEquals("https://portal.example/browser/alice", search(a, "web3://Alice/"))
        assertEquals(R.id.nav_browse, a.bottomNav.selectedItemId)
        assertEquals(View.VISIBLE, a.webContainer.visibility)
        assertEquals("https://portal.example/browser/bob", search(a, ".Bob"))
        assertEquals("https://alice.com", search(a, "alice.com"))
        assertEquals("https://portal.example/browser/alice.web3", search(a, "Alice.web3"))
        assertEquals("https://portal.example/search/?q=free+text", search(a, "free text"))
        assertEquals("http://plain.example/", search(a, "http://plain.example/"))
        a.homeSearchInput.setText("keyboard.dev")
        a.homeSearchInput.onEditorAction(0)
        assertEquals("https://keyboard.dev", loaded(a))
    }

    /**
     * Quick links load portal pages and select the matching tab. Wallet buttons open a page in a
     * wallet app. With no current URL the exchange page is used; otherwise the current URL is
     * used, percent-encoded as a query value. A button inside the wallet sheet closes the sheet
     * before starting its app.
     */
    @Test
    fun quickLinksChipAndWalletsOpenTheirPages() {
        val a = launch()
        fun tap(id: Int): String? { a.bottomNav.selectedItemId = R.id.nav_home; a.findViewById<View>(id).performClick(); return loaded(a) }
        assertEquals("https://portal.example/explore/", tap(R.id.quickExplore))
        assertEquals("https://portal.example/feed/", tap(R.id.quickFeed))
        assertEquals("https://portal.example/wallet/", tap(R.id.quickWallet))
        assertEquals(R.id.nav_wallet, a.bottomNav.selectedItemId)
        assertEquals("https://portal.example/exchange/", tap(R.id.quickExchange))
        assertEquals("https://portal.example/dashboard/", tap(R.id.homeUserChip))
        assertEquals(R.id.nav_dashboard, a.bottomNav.selectedItemId)

        a.currentUrl = ""
        tap(R.id.homeMetamaskBtn)
        assertEquals(Uri.parse("https://metamask.app.link/dapp/portal.example/exchange/"), started().data)
        a.currentUrl = "https://portal.example/p/alice/"
        tap(R.id.homeCoinbaseBtn)
        assertEquals(Uri.parse("https://go.cb-w.com/dapp?cb_url=https%3A%2F%2Fportal.example%2Fp%2Falice%2F"), started().data)
        tap(R.id.homeTrustBtn)
        assertEquals(Uri.parse("https://link.trustwallet.com/open_url?coin_id=8453&url=https%3A%2F%2Fportal.example%2Fp%2Falice%2F"), started().data)
        tap(R.id.homeRainbowBtn)
        assertEquals(Uri.parse("https://rnbwapp.com/dapp?url=https%3A%2F%2Fportal.example%2Fp%2Falice%2F"), started().data)

        tap(R.id.homeWalletsBtn)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<Button>(R.id.btnTrust).performClick()
        assertFalse(sheet.isShowing)
        assertEquals("link.trustwallet.com", started().data!!.host)
    }

    /**
     * With nothing saved, a single placeholder chip appears. The bookmark comes first under its
     * title. The history entry for the same page without a slash is left out as a repeat, so only
     * the feed page follows. Tapping a chip opens its stored URL, slash included, in the browse
     * tab.
     */
    @Test
    fun savedAddressesShowBookmarksThenHistoryOnce() {
        val a = launch()
        assertEquals("No saved addresses yet.", (a.homeBookmarksContainer.getChildAt(0) as TextView).text.toString())
        a.store.toggleBookmark("Mine", "https://portal.example/p/alice/")
        val client = shadowOf(a.webView).webViewClient
        client.onPageFinished(a.webView, "https://portal.example/p/alice")
        client.onPageFinished(a.webView, "https://portal.example/feed/")
        a.bottomNav.selectedItemId = R.id.nav_home
        val chips = (0 until a.homeBookmarksContainer.childCount).map { a.homeBookmarksContainer.getChildAt(it) as TextView }
        assertEquals(listOf("Mine", "https://portal.example/feed/"), chips.map { it.text.toString() })
        chips[0].performClick()
        assertEquals("https://portal.example/p/alice/", loaded(a))
        assertEquals(R.id.nav_browse, a.bottomNav.selectedItemId)
    }

    /**
     * Each tab shows exactly one container. Browse first loads the portal root and dashboard loads
     * its own page. Returning to browse keeps the dashboard URL rather than reloading the root.
     * Back first walks the WebView history, then leaves browse for home, and only a back on home
     * finishes the activity.
     */
    @Test
    fun tabsShowOneViewAndBackWalksOut() {
        val controller = start()
        val a = controller.get()
        fun shown() = listOf(a.homeSwipeRefresh, a.webContainer, a.resolverContainer).filter { it.visibility == View.VISIBLE }
        a.bottomNav.selectedItemId = R.id.nav_browse
        assertEquals(listOf<View>(a.webContainer), shown())
        assertEquals("https://portal.example/", loaded(a))
        a.bottomNav.selectedItemId = R.id.nav_resolver
        assertEquals(listOf<View>(a.resolverContainer), shown())
        a.bottomNav.selectedItemId = R.id.nav_dashboard
        assertEquals("https://portal.example/dashboard/", loaded(a))
        a.bottomNav.selectedItemId = R.id.nav_home
        assertEquals(listOf<View>(a.homeSwipeRefresh), shown())
        a.bottomNav.selectedItemId = R.id.nav_browse
        assertEquals("https://portal.example/dashboard/", a.currentUrl)

        shadowOf(a.webView).pushEntryToHistory("https://portal.example/")
        shadowOf(a.webView).pushEntryToHistory("https://portal.example/dashboard/")
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(a.webView).goBackInvocations)
        assertEquals(listOf<View>(a.webContainer), shown())
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf<View>(a.homeSwipeRefresh), shown())
        assertFalse(a.isFinishing)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    /**
     * A callback at launch loads the exchange page with the token encoded: the slash as %2F and
     * the space as +. A later callback without a token loads nothing new. Portal links choose the
     * tab from their path. The host matches regardless of case, while the URL loads as given.
     * Links to other hosts are ignored, whether they arrive later or start the app, which then
     * stays on home.
     */
    @Test
    fun deepLinksAtLaunchAndLater() {
        fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val controller = start(intent = view("web3domain://auth-callback?token=a/b c"))
        val a = controller.get()
        assertEquals("https://portal.example/auth/mobile/exchange/?token=a%2Fb+c", loaded(a))
        assertEquals(R.id.nav_dashboard, a.bottomNav.selectedItemId)

        controller.newIntent(view("web3domain://auth-callback"))
        assertEquals("https://portal.example/auth/mobile/exchange/?token=a%2Fb+c", loaded(a))
        controller.newIntent(view("https://portal.example/exchange/web3/"))
        assertEquals(R.id.nav_wallet, a.bottomNav.selectedItemId)
        assertEquals("https://portal.example/exchange/web3/", loaded(a))
        controller.newIntent(view("https://PORTAL.example/feed/"))
        assertEquals(R.id.nav_browse, a.bottomNav.selectedItemId)
        assertEquals("https://PORTAL.example/feed/", loaded(a))
        controller.newIntent(view("https://elsewhere.example/feed/"))
        assertEquals("https://PORTAL.example/feed/", loaded(a))

        val declined = launch(intent = view("https://elsewhere.example/"))
        assertEquals(View.VISIBLE, declined.homeSwipeRefresh.visibility)
        assertNull(loaded(declined))
    }

    /**
     * Sign-in opens a Custom Tab, which the session extra on the intent marks.
     */
    @Test
    fun googleSignInOpensCustomTabOrSaysSo() {
        val a = launch()
        a.homeGoogleBtn.performClick()
        val tab = started()
        assertEquals(Uri.parse("https://portal.example/auth/mobile/google-start/?next=%2Fdashboard%2F"), tab.data)
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        // With no app to take the link, neither a Custom Tab nor a viewer: a toast names it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        a.openCustomTab(Uri.parse("https://nobody.example/"))
        assertEquals("https://nobody.example/", ShadowToast.getTextOfLatestToast())
    }

    /**
     * By default the user agent ends with the app's tag. With desktop_mode set, it becomes a
     * desktop Linux agent. lang_override tr prefixes pages with /tr, and en gives no suffix even
     * on a tr device. auto follows the device locale: tr gives /tr and UK gives none.
     */
    @Test
    fun preferencesPickUserAgentAndLanguage() {
        val plain = launch()
        assertTrue(plain.webView.settings.userAgentString.endsWith(" PortalAndroid/2.0.1"))
        assertFalse(plain.webView.settings.userAgentString.contains("X11"))
        prefs().edit().putBoolean("desktop_mode", true).putString("lang_override", "tr").apply()
        val desktop = launch()
        assertTrue(desktop.webView.settings.userAgentString.startsWith("Mozilla/5.0 (X11; Linux x86_64)"))
        assertEquals("/tr", desktop.localeSuffix())
        desktop.bottomNav.selectedItemId = R.id.nav_browse
        assertEquals("https://portal.example/tr/", loaded(desktop))

        // Locale.setDefault is process-wide, so finally restores the device locale for the tests
        // that follow.
        val device = Locale.getDefault()
        try {
            Locale.setDefault(Locale("tr", "TR"))
            prefs().edit().putString("lang_override", "en").apply()
            assertEquals("", desktop.localeSuffix())
            prefs().edit().putString("lang_override", "auto").apply()
            assertEquals("/tr", desktop.localeSuffix())
            Locale.setDefault(Locale.UK)
            assertEquals("", desktop.localeSuffix())
        } finally {
            Locale.setDefault(device)
        }
    }
}
