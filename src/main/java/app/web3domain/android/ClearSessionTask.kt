/*
 * Logs the user out in a fixed order: it sends the logout request on the IO dispatcher, removes
 * and flushes all WebView cookies, then resets the session and returns the UI to home.
 */
package app.web3domain.android

import android.webkit.CookieManager
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ClearSessionTask {
    suspend fun clearSession(activity: MainActivity) {
        // The cookies are read before they are removed, so the logout request still carries them.
        val cookies = CookieManager.getInstance().getCookie("https://portal.example")
        withContext(Dispatchers.IO) {
            LogoutTask.logout(cookies)
        }
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        activity.session = SessionInfo()
        activity.refreshHomeUser()
        activity.currentUrl = ""
        Toast.makeText(activity, activity.getString(R.string.logged_out), Toast.LENGTH_SHORT).show()
        activity.bottomNav.selectedItemId = R.id.nav_home
        activity.showHome()
    }
}
