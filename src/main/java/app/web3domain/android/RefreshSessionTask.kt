/*
 * Fetches the session with the current cookies on the IO dispatcher, then stores it on the
 * activity and refreshes the home user display on the caller's dispatcher.
 */
package app.web3domain.android

import android.webkit.CookieManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RefreshSessionTask {
    suspend fun refreshSession(activity: MainActivity) {
        val cookies = CookieManager.getInstance().getCookie("https://portal.example")
        val session = withContext(Dispatchers.IO) {
            AuthClient.fetchSession(cookies)
        }
        activity.session = session
        activity.refreshHomeUser()
    }
}
