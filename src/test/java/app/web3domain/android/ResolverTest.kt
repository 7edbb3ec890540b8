/*
 * Drives the resolver tab of MainActivity against PortalStandIn and checks the result card, the
 * address rows, the warning banner and the action buttons for each kind of name. The helpers share
 * one flow: resolved picks the tab, types the name, clicks and waits with settle for the card, and
 * tap presses an action button, expecting it to switch to browse and load a URL in the WebView.
 */
package app.web3domain.android

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import portal.PortalStandIn

/** The resolver, also from a web3:// launch link, looks names up on the portal. */
@RunWith(RobolectricTestRunner::class)
class ResolverTest {
    companion object {
        @AfterClass @JvmStatic fun down() { PortalStandIn.stop() }
    }

    @Before fun up() { PortalStandIn.start() }

    /**
     * settle gives up after five seconds without failing, so a card that never shows turns into
     * failed assertions after this rather than a hang; failed lookups are expected to show the
     * card too.
     */
    private fun resolved(a: MainActivity, name: String): MainActivity {
        a.bottomNav.selectedItemId = R.id.nav_resolver
        a.resolverInput.setText(name)
        a.resolverButton.performClick()
        settle { a.resolverResultCard.visibility == View.VISIBLE }
        return a
    }

    private fun buttons(a: MainActivity) =
        (0 until a.resolverActionsContainer.childCount).map { a.resolverActionsContainer.getChildAt(it) as Button }

    private fun tap(a: MainActivity, label: String): String {
        // first throws NoSuchElementException when no button has that label, so an absent action
        // fails the test here.
        buttons(a).first { it.text == label }.performClick()
        assertEquals(R.id.nav_browse, a.bottomNav.selectedItemId)
        assertEquals(View.VISIBLE, a.webContainer.visibility)
        return shadowOf(a.webView).lastLoadedUrl
    }

    @Test
    fun registeredNameFillsTheCard() {
        // The padded input is expected to be trimmed; PortalStandIn then lowercases it and, as
        // alice has no dot, marks it top-level and prefixes a dot, giving .alice.
        val a = resolved(launch(), "  Alice ")
        assertEquals(".alice", a.resolverNameTv.text.toString())
        assertEquals("Top-level name", a.resolverStatusTv.text.toString())
        assertEquals("Valid NFT on Base Mainnet", a.resolverTypeTv.text.toString())
        // The owner line is expected to keep the first eight and last six characters of the wallet
        // 0x1111...0000 that PortalTest checks.
        assertEquals("Owner 0x111122...990000, token #42424242424242...", a.resolverOwnerTv.text.toString())
        assertEquals("Builder of small things.", a.resolverNoteTv.text.toString())
        // A score of 100 needs every boost in PortalStandIn.trust: 40 base, 20 on chain, 30 for
        // three or more addresses and 10 for a bio; 100 is at least 80, so the grade is A.
        assertEquals("Trust 100 (A)", a.resolverTrustBadge.text.toString())
        assertEquals(View.GONE, a.resolverWarningBanner.visibility)
        val rows = a.resolverAddressesContainer
        // Each row is a LinearLayout whose first TextView starts with the label; substringBefore
        // keeps only the text ahead of the first double space.
        val labels = (0 until rows.childCount).map { ((rows.getChildAt(it) as LinearLayout).getChildAt(0) as TextView).text.toString().substringBefore("  ") }
        assertEquals(listOf("ETHEREUM / BASE (ETH)", "BITCOIN (BTC)", "SOLANA (SOL)", "OWNER"), labels)
        rows.getChildAt(1).performClick()
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("BITCOIN (BTC)", clip.description.label)
        assertEquals("bc1qalice0000000000000000000000000000", clip.getItemAt(0).text)

        assertEquals("https://portal.example/browser/alice", tap(a, "Open site"))
        assertEquals("https://portal.example/p/alice/", tap(a, "Open profile"))
        assertEquals("https://ipfs.portal.example/ipfs/bafyalicesite/", tap(a, "Open IPFS site"))
        assertEquals("https://alice.example/", tap(a, "Open redirect"))
        assertEquals("https://portal.example/search/?q=alice", tap(a, "Find more names"))
    }

    @Test
    fun frozenNameWarnsAndLosesIpfsAndRedirect() {
        val a = resolved(launch(), "scam")
        assertEquals("Frozen", a.resolverStatusTv.text.toString())
        assertEquals(View.VISIBLE, a.resolverWarningBanner.visibility)
        assertEquals("Fraud alert: this name is frozen.", a.resolverWarningBanner.text.toString())
        assertEquals("No NFT proof", a.resolverTypeTv.text.toString())
        assertEquals(listOf("Open site", "Open profile", "Find more names"), buttons(a).map { it.text.toString() })
    }

    @Test
    fun killSwitchedAgentShowsItsReasonAndRow() {
        val a = resolved(launch(), "helper.agent")
        assertEquals("Active", a.resolverStatusTv.text.toString())
        assertEquals("Agent stopped: under review", a.resolverWarningBanner.text.toString())
        // PortalStandIn.ownership returns this error text for a record with no token_id, and the
        // card is expected to show it in place of the owner line.
        assertEquals("No token minted for this name.", a.resolverOwnerTv.text.toString())
        val last = a.resolverAddressesContainer.getChildAt(a.resolverAddressesContainer.childCount - 1) as LinearLayout
        assertEquals("Helper (ai_agent)", (last.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun unregisteredNameIsAvailable() {
        // PortalStandIn answers 404 for a name not in its data, which the app is expected to show
        // as available, with no type line.
        val a = resolved(launch(), "nobody.web3")
        assertEquals("Available", a.resolverStatusTv.text.toString())
        assertEquals(View.GONE, a.resolverTypeTv.visibility)
        assertEquals("https://portal.example/search/?q=nobody.web3", tap(a, "Get this name"))
    }

    @Test
    fun unreachableApiShowsTheError() {
        val a = launch()
        // A reply that is neither 2xx nor 404 fails even with a JSON body: the stand-in answers 500
        // with {} for a record whose owner account is gone.
        resolved(a, "orphan")
        assertEquals("Lookup failed", a.resolverStatusTv.text.toString())
        assertEquals(0, a.resolverActionsContainer.childCount)
        // Stopping the server here makes the next request fail to connect; the @Before of the next
        // test starts it again.
        PortalStandIn.stop()
        resolved(a, "alice")
        assertEquals("Lookup failed", a.resolverStatusTv.text.toString())
        assertTrue(a.resolverOwnerTv.text.isNotBlank())
        assertEquals(0, a.resolverActionsContainer.childCount)
    }

    @Test
    fun blankNameGivesToastAndNoLookup() {
        val a = launch()
        a.resolverInput.setText("  web3:// ")
        a.resolverButton.performClick()
        assertEquals("Type a name to resolve.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.resolverLoading.visibility)
        assertEquals(View.GONE, a.resolverResultCard.visibility)
    }

    @Test
    fun launchLinkOpensResolverWithTheCard() {
        val a = launch(intent = Intent(Intent.ACTION_VIEW, Uri.parse("web3://alice")))
        settle { a.resolverResultCard.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, a.resolverContainer.visibility)
        assertEquals(R.id.nav_resolver, a.bottomNav.selectedItemId)
        assertEquals("alice", a.resolverInput.text.toString())
        assertEquals(".alice", a.resolverNameTv.text.toString())
    }

    @Test
    fun exampleChipResolvesItsOwnText() {
        val a = launch()
        // The chip is expected to copy its own text into the input and resolve it; only the
        // not-available case is ruled out.
        a.findViewById<TextView>(R.id.resolverExample3).performClick()
        settle { a.resolverResultCard.visibility == View.VISIBLE }
        assertEquals(".web3", a.resolverInput.text.toString())
        assertEquals(".web3", a.resolverNameTv.text.toString())
        assertFalse(a.resolverStatusTv.text.toString() == "Available")
    }
}
