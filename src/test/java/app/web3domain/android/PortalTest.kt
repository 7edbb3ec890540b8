/*
 * Calls the app's session fetch and domain lookup directly against PortalStandIn, with no activity
 * involved, and checks the fields they return for the alice records.
 */
package app.web3domain.android

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class PortalTest {
    companion object {
        @AfterClass @JvmStatic fun down() { PortalStandIn.stop() }
    }

    @Before fun up() { PortalStandIn.start() }

    @Test
    fun appCallsReachTheStandIn() {
        val session = AuthClient.fetchSession("sessionid=sess-alice")
        assertTrue(session.authenticated)
        assertEquals("alice", session.username)
        assertEquals(1250, session.xp)
        // runBlocking waits on the test thread for the suspending lookup, and PortalStandIn
        // lowercases the name, so Alice finds the alice record.
        val lookup = runBlocking { resolveDomain("web3://Alice/") }
        assertEquals(".alice", lookup.displayName)
        assertEquals("0x1111222233334444555566667777888899990000", lookup.onChainOwner)
        assertEquals(100, lookup.trustScore)
    }
}
