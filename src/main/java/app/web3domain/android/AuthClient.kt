/*
 * Makes plain GET calls to JSON endpoints with optional cookies. requestJson returns the status,
 * the parsed object body and any error message in one response object. fetchSession turns that
 * response into a SessionInfo and fills in defaults for missing fields. errorResult builds a
 * failed domain lookup that keeps only the requested name and a message. optTrimmedString reads
 * optional string fields.
 */
package app.web3domain.android

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object AuthClient {
    private const val ORIGIN = "https://portal.example"
    private const val USER_AGENT = "PortalAndroid/2.0.1"

    // Unsuccessful result that carries only the requested name and a message.
    @JvmStatic
    fun errorResult(domainName: String, message: String): DomainLookupResult =
        DomainLookupResult(
            domainName, false, domainName, false, false,
            null, null, null, null, null, null, null, null, null, null, null, null,
            false, null, false, null, null, null,
            null, null, message, 25165824,
        )

    /**
     * A failed request or a body that is not an object gives a default SessionInfo(). A non-2xx
     * reply that has a JSON object body is still read field by field.
     */
    @JvmStatic
    fun fetchSession(cookieHeader: String?): SessionInfo {
        val response = requestJson("$ORIGIN/auth/mobile/session/", cookieHeader)
        val json = response.json ?: return SessionInfo()
        return SessionInfo(
            json.optBoolean("authenticated", false),
            json.optString("username", ""),
            json.optString("email", ""),
            json.optString("wallet_short", ""),
            json.optInt("domains_count", 0),
            json.optInt("xp", 0),
            json.optString("tier", "bronze"),
            json.optBoolean("google_oauth_enabled", true),
        )
    }

    /**
     * Returns null when the key is missing, holds JSON null, or is blank after trimming. For
     * example, "  ab " gives "ab" and "   " gives null.
     */
    @JvmStatic
    fun JSONObject.optTrimmedString(key: String): String? {
        if (!has(key) || isNull(key)) return null
        return optString(key, "").trim().takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun requestJson(urlString: String, cookieHeader: String?): HttpJsonResponse {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(urlString).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 9000
            connection.readTimeout = 9000
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("User-Agent", USER_AGENT)
            if (!cookieHeader.isNullOrBlank()) {
                connection.setRequestProperty("Cookie", cookieHeader)
            }

            val status = connection.responseCode
            // errorStream can be null, so the safe calls below turn that case into empty text.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            // Only text that starts with "{" after trimming is parsed, so arrays, HTML or empty
            // bodies give a null json. Malformed JSON throws and ends up in the catch below.
            val json = if (text.trim().startsWith("{")) JSONObject(text) else null
            HttpJsonResponse(status, json, null)
        } catch (error: Exception) {
            // Status 0 marks a request that failed before a reply was read, or a body that could
            // not be parsed.
            HttpJsonResponse(0, null, error.localizedMessage ?: "Network error")
        } finally {
            // Runs on both the success and failure paths, so the connection is always released.
            connection?.disconnect()
        }
    }
}
