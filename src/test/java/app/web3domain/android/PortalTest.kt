package app.web3domain.android

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class PortalTest {
    companion object {
        @BeforeClass @JvmStatic fun up() { PortalStandIn.start() }
        @AfterClass @JvmStatic fun down() { PortalStandIn.stop() }
    }

    @Test
    fun appCallsReachTheStandIn() {
        val session = AuthClient.fetchSession("sessionid=sess-alice")
        assertTrue(session.authenticated)
        assertEquals("alice", session.username)
        assertEquals(1250, session.xp)
    }
}
