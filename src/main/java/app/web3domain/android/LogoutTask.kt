/*
 * Sends a GET to the logout endpoint with the caller's cookies and ignores the outcome.
 */
package app.web3domain.android

import java.net.HttpURLConnection
import java.net.URL

object LogoutTask {
    suspend fun logout(cookieHeader: String?) {
        try {
            val connection = URL("https://portal.example/auth/mobile/logout/").openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.setRequestProperty("Accept", "application/json")
            if (!cookieHeader.isNullOrBlank()) {
                connection.setRequestProperty("Cookie", cookieHeader)
            }
            // Reading responseCode sends the request and waits for the reply. The value itself is
            // not used. The connection is released even when that read fails.
            try {
                connection.responseCode
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Logout is best effort; failures are ignored.
        }
    }
}
