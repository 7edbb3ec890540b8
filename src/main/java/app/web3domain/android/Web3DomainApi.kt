/*
 * Fetches the account session and domain details from the name service's HTTP API and maps the
 * JSON replies into SessionInfo and DomainInfo. Every call goes through sendRequest, which never
 * throws: a transport failure becomes status 0 with an error message, and a body that is not an
 * object becomes a null json. fetchDomains makes up to three blocking GETs in turn on the calling
 * thread: resolve, then verify-ownership, then trust. Only the resolve reply decides between
 * found, not found and error; the other two replies only fill extra fields.
 */
package app.web3domain.android

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import org.json.JSONObject

internal object Web3DomainApi {
    @Throws(Exception::class)
    fun fetchSession(sessionCookie: String? = null): SessionInfo {
        val resp = sendRequest("https://nameservice.example/auth/mobile/session/", sessionCookie)
        // The JSON is read whatever the status code, so an error reply with an object body still
        // fills the fields. A network failure or a non-object body gives a default SessionInfo
        // instead.
        val json = resp.json ?: return SessionInfo()
        return SessionInfo(
            authenticated = json.optBoolean("authenticated", false),
            username = json.optString("username", ""),
            email = json.optString("email", ""),
            walletShort = json.optString("wallet_short", ""),
            domainsCount = json.optInt("domains_count", 0),
            xp = json.optInt("xp", 0),
            tier = json.optString("tier", "bronze"),
            googleOauthEnabled = json.optBoolean("google_oauth_enabled", true)
        )
    }

    /** Connect and read timeouts for API requests. */
    private const val HTTP_CONNECT_MS = 9_000
    private const val HTTP_READ_MS = 9_000

    /** One HTTP GET with timeouts; a body that is not a JSON object gives a null [HttpResult.json]. */
    private fun sendRequest(url: String, sessionCookie: String? = null): HttpResult {
        // The connection is declared outside the try so that the finally block can disconnect it
        // even when setup or reading throws.
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = HTTP_CONNECT_MS
                readTimeout = HTTP_READ_MS
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", "NameserviceAndroid/2.1.1")
                if (!sessionCookie.isNullOrBlank()) {
                    setRequestProperty("Cookie", sessionCookie)
                }
            }
            val status = conn.responseCode
            // Non-2xx replies are read from errorStream, which can be null; in that case the body
            // becomes "".
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val body = stream?.use { BufferedReader(InputStreamReader(it)).readText() } ?: ""
            // Only bodies starting with "{" are parsed. A malformed one such as "{bad" makes
            // JSONObject throw, and the catch below turns it into status 0 even though the server
            // did answer.
            val obj = if (body.trim().startsWith("{")) JSONObject(body) else null
            HttpResult(status, obj, null)
        } catch (e: Exception) {
            // Status 0 marks a request that got no usable HTTP reply, so callers can tell it apart
            // from any real status such as 404.
            HttpResult(0, null, e.localizedMessage ?: "Network error")
        } finally {
            conn?.disconnect()
        }
    }

    private fun optTrimmedString(json: JSONObject, key: String): String? {
        // Returns null for an absent key, a JSON null or a whitespace-only value, and the trimmed
        // text otherwise. org.json's optString turns a number into text, so a token_id of 42 gives
        // "42".
        if (!json.has(key) || json.isNull(key)) return null
        return json.optString(key, "").trim().takeIf { it.isNotEmpty() }
    }

    @Throws(Exception::class)
    fun fetchDomains(domain: String): DomainInfo {
        val clean = domain.trim().lowercase()
            .removePrefix("web3://")
            .removePrefix("https://")
            .removePrefix("http://")
            .trimStart('.')
            .trimEnd('/')

        if (clean.isEmpty()) {
            // The error carries the raw input, because nothing usable is left after cleaning.
            return errorInfo(domain, "Empty domain name.")
        }

        // The name is form-encoded for the URL path, so a space becomes "+".
        val encoded = URLEncoder.encode(clean, "UTF-8")

        val resolveResp = sendRequest("https://nameservice.example/api/v1/resolve/$encoded/")
        // A 404 means the name does not exist. A bare label such as "alice" is treated as a TLD
        // and displayed as ".alice".
        if (resolveResp.statusCode == 404) {
            return DomainInfo(
                name = clean,
                found = false,
                displayName = if (clean.contains(".")) clean else ".$clean",
                isTld = !clean.contains("."),
                isFrozen = false,
                ownerAddress = null,
                tokenId = null,
                addrEth = null,
                addrBtc = null,
                addrSol = null,
                ipfsCid = null,
                ipfsGateway = null,
                redirectUrl = null,
                bio = null,
                profileUrl = null,
                agentEntityType = null,
                agentDisplayName = null,
                agentKillSwitchActive = false,
                agentKillSwitchReason = null,
                verifiedOnChain = false,
                onChainOwner = null,
                chain = "Base Mainnet",
                verifyError = null
            )
        }
        // Any other non-2xx reply fails, even with a JSON error body.
        val root = resolveResp.json?.takeIf { resolveResp.statusCode in 200..299 }
            ?: return errorInfo(clean, resolveResp.error ?: "Could not reach resolver API.")

        val addresses = root.optJSONObject("addresses")
        val ipfs = root.optJSONObject("ipfs")
        val agent = root.optJSONObject("agent")

        // These requests run only after a successful resolve. A failed request yields a null json,
        // which leaves verification false, the chain as "Base Mainnet" and the trust fields null.
        val verifyJson = sendRequest("https://nameservice.example/api/v1/verify-ownership/$encoded/").json
        val trustJson = sendRequest("https://nameservice.example/api/v1/trust/$encoded/").json
        val trustScore = if (trustJson != null && trustJson.has("score")) {
            // A missing score or a negative one such as -1 gives null; 0 is kept as a real score.
            trustJson.optInt("score", -1).takeIf { it >= 0 }
        } else null
        val trustGrade = trustJson?.let { optTrimmedString(it, "grade") }

        // A blank, absent or JSON null server display name falls back to the cleaned name, dotted
        // when the server marks it a TLD.
        val displayName = optTrimmedString(root, "display_name")
            ?: if (root.optBoolean("is_tld", false)) ".$clean" else clean

        return DomainInfo(
            name = clean,
            found = true,
            displayName = displayName,
            isTld = root.optBoolean("is_tld", !clean.contains(".")),
            isFrozen = root.optBoolean("is_frozen", false),
            ownerAddress = optTrimmedString(root, "owner"),
            tokenId = optTrimmedString(root, "token_id"),
            addrEth = addresses?.let { optTrimmedString(it, "ETH") },
            addrBtc = addresses?.let { optTrimmedString(it, "BTC") },
            addrSol = addresses?.let { optTrimmedString(it, "SOL") },
            ipfsCid = ipfs?.let { optTrimmedString(it, "cid") },
            ipfsGateway = ipfs?.let { optTrimmedString(it, "gateway_url") },
            redirectUrl = optTrimmedString(root, "redirect_url"),
            bio = optTrimmedString(root, "bio"),
            profileUrl = optTrimmedString(root, "profile_url")
                ?: "https://nameservice.example/p/$clean/",
            agentEntityType = agent?.let { optTrimmedString(it, "entity_type") },
            agentDisplayName = agent?.let { optTrimmedString(it, "display_name") },
            agentKillSwitchActive = if (agent != null) agent.optBoolean("kill_switch_active", false) else false,
            agentKillSwitchReason = agent?.let { optTrimmedString(it, "kill_switch_reason") },
            verifiedOnChain = verifyJson?.optBoolean("verified_on_chain", false) ?: false,
            onChainOwner = verifyJson?.let { optTrimmedString(it, "on_chain_owner") },
            chain = verifyJson?.let { optTrimmedString(it, "chain_name") } ?: "Base Mainnet",
            verifyError = verifyJson?.let { optTrimmedString(it, "error") },
            trustScore = trustScore,
            trustGrade = trustGrade
        )
    }

    /**
     * Unlike the not-found result, this one leaves chain null and sets error, so callers can tell
     * a failure apart from an unregistered name.
     */
    private fun errorInfo(name: String, msg: String) = DomainInfo(
        name = name,
        found = false,
        displayName = name,
        isTld = false,
        isFrozen = false,
        ownerAddress = null,
        tokenId = null,
        addrEth = null,
        addrBtc = null,
        addrSol = null,
        ipfsCid = null,
        ipfsGateway = null,
        redirectUrl = null,
        bio = null,
        profileUrl = null,
        agentEntityType = null,
        agentDisplayName = null,
        agentKillSwitchActive = false,
        agentKillSwitchReason = null,
        verifiedOnChain = false,
        onChainOwner = null,
        chain = null,
        verifyError = null,
        error = msg
    )
}
