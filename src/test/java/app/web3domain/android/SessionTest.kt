/*
 * Runs MainActivity with and without a sessionid cookie for portal.example and checks the home
 * user chip, the Google button and logout against PortalStandIn. Tests wait with settle on
 * signedIn and, where later steps change state by hand, on refreshesDone too.
 */
package app.web3domain.android

import android.view.View
import android.webkit.CookieManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import kotlinx.coroutines.job
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import portal.PortalStandIn

/** Sign-in state, session refresh and logout: the sign-in state on home comes from the portal. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    companion object {
        @AfterClass @JvmStatic fun down() { PortalStandIn.stop() }
    }

    private lateinit var portal: PortalStandIn

    /**
     * start reuses a server that is already running, so its record of logged-out sessions lasts
     * until stop; the logout test ends its own id, sess-alice-phone, and sess-alice stays valid.
     */
    @Before fun up() { portal = PortalStandIn.start() }

    private fun signedIn(a: MainActivity) = a.homeUserChip.visibility == View.VISIBLE

    /** The session refreshes that create and resume started have all ended, so none lands later. */
    private fun refreshesDone(a: MainActivity) = a.lifecycleScope.coroutineContext.job.children.none { it.isActive }

    @Test
    fun signedOutShowsGoogleButton() {
        val a = launch()
        settle()
        assertEquals(View.VISIBLE, a.homeGoogleBtn.visibility)
        assertFalse(signedIn(a))
    }

    @Test
    fun sessionCookieShowsUserChipAfterStartAndResume() {
        val controller = start("sessionid=sess-alice")
        val a = controller.get()
        // Waiting for refreshesDone as well keeps a refresh still in flight from signing the user
        // back in after the session is cleared below.
        settle { signedIn(a) && refreshesDone(a) }
        assertEquals(View.GONE, a.homeGoogleBtn.visibility)
        assertEquals("alice", a.homeUsernameTv.text.toString())
        assertEquals("1250 XP", a.homeXpTv.text.toString())
        assertEquals(2, a.session.domainsCount)

        // Clearing the session by hand and redrawing hides the chip without any request; pause and
        // resume must then fetch the session again.
        a.session = SessionInfo()
        a.refreshHomeUser()
        assertFalse(signedIn(a))
        controller.pause().resume()
        settle { signedIn(a) }
        assertTrue(signedIn(a))
    }

    @Test
    fun finishedDashboardPageRefreshesTheSession() {
        val a = launch()
        settle()
        assertFalse(signedIn(a))
        CookieManager.getInstance().setCookie("https://portal.example", "sessionid=sess-bob")
        val client = a.webView.webViewClient
        // Only the dashboard page is expected to trigger a refresh; the about page leaves home
        // signed out even though bob's cookie is set.
        client.onPageFinished(a.webView, "https://portal.example/en/about/")
        settle()
        assertFalse(signedIn(a))
        client.onPageFinished(a.webView, "https://portal.example/dashboard/")
        settle { signedIn(a) }
        assertEquals("bob", a.homeUsernameTv.text.toString())
    }

    @Test
    fun logoutSendsCookieThenClearsEverything() {
        val a = launch("sessionid=sess-alice-phone")
        settle { signedIn(a) && refreshesDone(a) }
        a.bottomNav.selectedItemId = R.id.nav_browse
        DialogClickListener(BottomSheetDialog(a), a, 4).onClick(View(a))
        settle { !signedIn(a) && a.homeSwipeRefresh.visibility == View.VISIBLE }
        assertTrue(portal.logoutCookies.contains("sessionid=sess-alice-phone"))
        assertNull(CookieManager.getInstance().getCookie("https://portal.example"))
        assertEquals(View.VISIBLE, a.homeGoogleBtn.visibility)
        assertEquals(R.id.nav_home, a.bottomNav.selectedItemId)
        assertFalse(AuthClient.fetchSession("sessionid=sess-alice-phone").authenticated)
    }
}
