/*
 * Coroutine body that normalizes a typed domain name and builds a DomainLookupResult from the
 * portal's resolve, verify-ownership and trust endpoints, called one after another on the calling
 * thread. A 404 from resolve yields a not-found result, and a failed or bodiless resolve yields an
 * error result. Only a successful resolve leads on to the ownership and trust calls, and their
 * failures just leave their own fields empty or at defaults. invoke builds a fresh instance
 * through create and runs the body at once.
 */
package app.web3domain.android;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/** Resolves a domain and gathers its ownership and trust data. */
public final class DomainResolver extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Raw user input, normalized afresh on each run; the untouched value appears only in the
     * empty-name error.
     */
    public final String domain;

    public DomainResolver(String domain, Continuation completion) {
        super(2, completion);
        this.domain = domain;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DomainResolver(domain, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            ResultKt.throwOnFailure($result);
            // Strip whitespace, scheme prefixes and surrounding dots and slashes.
            String normalized = StringsKt.trimEnd(StringsKt.trimStart(StringsKt.removePrefix(StringsKt.removePrefix(StringsKt.removePrefix(StringsKt.trim(domain).toString().toLowerCase(Locale.ROOT), "web3://"), "https://"),
                    "http://"), '.'), '/');
            DomainLookupResult result;
            if (normalized.length() == 0) {
                result = AuthClient.errorResult(domain, "Empty domain name.");
            } else {
                // The name is URL-encoded once and reused in all three endpoint paths.
                String encodedName = URLEncoder.encode(normalized, "UTF-8");
                HttpJsonResponse resolveResponse = AuthClient.requestJson("https://portal.example/api/v1/resolve/" + encodedName + "/", null);

                // A 404 short-circuits to a result flagged as not found, with no ownership or
                // trust requests.
                boolean isForSale = resolveResponse.httpCode == 404;
                if (isForSale) {
                    // A dotless name is treated as top-level and shown with a leading dot: "eth"
                    // becomes ".eth", while "alice.eth" is shown as is.
                    result = new DomainLookupResult(normalized, false, StringsKt.contains(normalized, ".", false) ? normalized : ".".concat(normalized), !StringsKt.contains(normalized, ".", false), false, null, null, null, null, null, null, null, null, null, null, null, null, false, null, false, null, "Base Mainnet", null, null, null, null, 58720256);
                } else {
                    JSONObject resolved = resolveResponse.json;

                    // A missing body, or any code other than 2xx and 404, counts as a failure. The
                    // response's own error text is preferred over the generic message.
                    if (resolved == null || resolveResponse.httpCode / 100 != 2) {
                        String error = resolveResponse.error;
                        String message = error == null ? "Could not reach resolver API." : error;

                        result = AuthClient.errorResult(normalized, message);
                    } else {
                        JSONObject addresses = resolved.optJSONObject("addresses");
                        JSONObject ipfs = resolved.optJSONObject("ipfs");
                        JSONObject agent = resolved.optJSONObject("agent");

                        HttpJsonResponse ownership = AuthClient.requestJson("https://portal.example/api/v1/verify-ownership/" + encodedName + "/", null);

                        JSONObject trust = AuthClient.requestJson("https://portal.example/api/v1/trust/" + encodedName + "/", null).json;
                        // A missing body, an absent score or a negative value all give a null
                        // trust score; {"score": 72} gives 72, and a non-numeric score also gives
                        // null through the -1 default.
                        int score = trust != null && trust.has("score") ? trust.optInt("score", -1) : -1;
                        Integer trustScore = score < 0 ? null : score;
                        String grade = trust != null ? AuthClient.optTrimmedString(trust, "grade") : null;

                        String displayName = AuthClient.optTrimmedString(resolved, "display_name");
                        if (displayName == null) {
                            // Without a display_name, an is_tld flag adds a leading dot, so "eth"
                            // shows as ".eth".
                            displayName = resolved.optBoolean("is_tld") ? ".".concat(normalized) : normalized;
                        }

                        String profileUrl = AuthClient.optTrimmedString(resolved, "profile_url");
                        // Falls back to the portal's /p/ page for the normalized name.
                        String profile = profileUrl == null ? "https://portal.example/p/" + normalized + "/" : profileUrl;

                        JSONObject ownershipJson = ownership.json;
                        String chainName;
                        // The chain defaults to Base Mainnet, as in the not-found result, when the
                        // ownership body is missing or optTrimmedString gives null for chain_name.
                        if (ownershipJson == null || (chainName = AuthClient.optTrimmedString(ownershipJson, "chain_name")) == null) {
                            chainName = "Base Mainnet";
                        }

                        // When is_tld is absent, a dotless name is again taken as top-level;
                        // ownership fields fall back to false or null if that request gave no
                        // body, so those later calls only blank their own fields rather than
                        // turning the lookup into an error.
                        result = new DomainLookupResult(normalized, true, displayName, resolved.optBoolean("is_tld", !StringsKt.contains(normalized, ".", false)), resolved.optBoolean("is_frozen", false), AuthClient.optTrimmedString(resolved, "owner"), AuthClient.optTrimmedString(resolved, "token_id"), addresses != null ? AuthClient.optTrimmedString(addresses, "ETH") : null, addresses != null ? AuthClient.optTrimmedString(addresses, "BTC") : null, addresses != null ? AuthClient.optTrimmedString(addresses, "SOL") : null, ipfs != null ? AuthClient.optTrimmedString(ipfs, "cid") : null, ipfs != null ? AuthClient.optTrimmedString(ipfs, "gateway_url") : null, AuthClient.optTrimmedString(resolved, "redirect_url"), AuthClient.optTrimmedString(resolved, "bio"), profile, agent != null ? AuthClient.optTrimmedString(agent, "entity_type") : null, agent != null ? AuthClient.optTrimmedString(agent, "display_name") : null, agent != null ? agent.optBoolean("kill_switch_active", false) : false, agent != null ? AuthClient.optTrimmedString(agent, "kill_switch_reason") : null, ownershipJson != null ? ownershipJson.optBoolean("verified_on_chain", false) : false, ownershipJson != null ? AuthClient.optTrimmedString(ownershipJson, "on_chain_owner") : null, chainName, ownershipJson != null ? AuthClient.optTrimmedString(ownershipJson, "error") : null, trustScore, grade, null, 33554432);
                    }
                }
            }

            return result;
        } catch (Throwable thrown) {
            // Any throwable, checked ones from URLEncoder.encode included, leaves unchanged;
            // writing throw lets the compiler see that this path ends.
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The body has no suspension point, so the lookup result comes back from this call itself.
        return ((DomainResolver) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as is.
        throw (T) thrown;
    }
}
