/*
 * Bundles the outcome of one JSON HTTP call: a status code plus either a parsed body, an error
 * text, or both. equals and hashCode use all three fields.
 */
package app.web3domain.android;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/** HTTP response of a JSON API call. */
public final class HttpJsonResponse {
    public final int httpCode;
    public final JSONObject json;
    /**
     * May be null, as may json; hashCode counts a null as 0 for either.
     */
    public final String error;

    public HttpJsonResponse(int httpCode, JSONObject json, String error) {
        this.httpCode = httpCode;
        this.json = json;
        this.error = error;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpJsonResponse)) {
            return false;
        }
        HttpJsonResponse httpJsonResponse = (HttpJsonResponse) obj;
        if (this.httpCode != httpJsonResponse.httpCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.json, httpJsonResponse.json)) {
            return false;
        }
        // Reached only when httpCode and json already match, so error decides the result.
        return Intrinsics.areEqual(this.error, httpJsonResponse.error);
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so a code of 200 starts the hash at 200 * 31
        // = 6200.
        int result = Integer.hashCode(this.httpCode) * 31;
        JSONObject json = this.json;
        result = (result + (json == null ? 0 : json.hashCode())) * 31;
        String error = this.error;
        return result + (error != null ? error.hashCode() : 0);
    }

    public final String toString() {
        return "HttpJsonResponse(httpCode=" + this.httpCode + ", json=" + this.json + ", error=" + this.error + ")";
    }
}
