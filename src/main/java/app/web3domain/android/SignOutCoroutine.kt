package app.web3domain.android

import android.webkit.CookieManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Ends the server session, clears local cookies and resets the account state. */
internal fun MainActivity.signOut() {
    lifecycleScope.launch {
        // The cookie is read before local cookies are cleared, so the logout request still carries
        // the session.
        val cookie = CookieManager.getInstance().getCookie("https://nameservice.example")
        withContext(Dispatchers.IO) {
            try {
                val conn = URL("https://nameservice.example/auth/mobile/logout/")
                    .openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 5_000
                conn.readTimeout = 5_000
                conn.setRequestProperty("Accept", "application/json")
                if (!cookie.isNullOrBlank()) {
                    conn.setRequestProperty("Cookie", cookie)
                }
                // Reading the status code forces the request to be sent; the reply body is
                // ignored. The connection is released even when that read fails.
                try {
                    conn.responseCode
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                // Local sign-out goes on even if the server call fails.
            }
        }
        // Local state is cleared only after the server call finishes or fails.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        sessionInfo = SessionInfo()
        renderSession()
        sessionCookie = ""
        Toast.makeText(this@signOut, getString(R.string.acct_signed_out_toast), Toast.LENGTH_SHORT).show()
        bottomNav.selectedItemId = R.id.nav_home
        refreshHome()
    }
}
