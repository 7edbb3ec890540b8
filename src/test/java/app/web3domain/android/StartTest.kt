/*
 * Checks a plain launch: the home tab is selected, the home view and Google button are visible,
 * and the browser is hidden.
 */
package app.web3domain.android

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun opensOnHome() {
        // No portal stand-in runs here: the session request fails and home stays signed out.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no condition, settle runs the full five seconds, so the failed session request has
        // ended before the checks.
        settle()
        assertEquals(View.VISIBLE, activity.homeGoogleBtn.visibility)
        assertEquals(View.VISIBLE, activity.homeSwipeRefresh.visibility)
        assertEquals(View.GONE, activity.webContainer.visibility)
        assertEquals(R.id.nav_home, activity.bottomNav.selectedItemId)
    }
}
