/*
 * Stand-in for the portal's JSON API at https://portal.example, which can't be had here. It serves
 * the endpoints that the app calls (session, logout, resolve, verify-ownership, trust, exchange
 * ticker) over HTTPS on port 443, computing each answer from stubs/portal-data.json. Runs reach it
 * through JVM settings made by the build: a hosts file that maps portal.example to this machine and
 * a trust store holding the certificate that the build makes for it (see the README).
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves fixed JSON answers over HTTPS from a single server per JVM: start builds it once from the
 * data file, and stop shuts it down and clears it, so the next start rereads the file with no
 * ended sessions or recorded logout cookies. Each request is routed by its raw path in handle. A
 * logout records the Cookie header and marks its sessionid as ended, so session then reports that
 * cookie as unauthenticated. Name routes decode and lower-case the segment after the endpoint name
 * and answer 404 when names has no such key. A JSONException anywhere in routing gives status 500
 * with an empty object.
 */
public final class PortalStandIn {
    private static PortalStandIn running;

    private final HttpsServer server;
    private final JSONObject data;
    /** Sessions ended by a logout request. */
    private final Set<String> ended = new HashSet<>();
    /** Cookie headers that reached the logout endpoint, in order. */
    public final List<String> logoutCookies = new ArrayList<>();

    private PortalStandIn(JSONObject data) throws Exception {
        this.data = data;
        String keyStorePath = System.getProperty("portal.keystore", "target/portal-standin.p12");
        char[] password = System.getProperty("portal.keystore.password", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in (once) with the data file, and returns it. */
    public static synchronized PortalStandIn start() throws Exception {
        if (running == null) {
            String path = System.getProperty("portal.data", "stubs/portal-data.json");
            running = new PortalStandIn(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject body;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (path.equals("/auth/mobile/session/")) {
                body = session(cookie);
            } else if (path.equals("/auth/mobile/logout/")) {
                synchronized (this) {
                    logoutCookies.add(cookie);
                    String id = sessionId(cookie);
                    if (id != null) ended.add(id);
                }
                body = new JSONObject().put("ok", true);
            } else if (path.equals("/api/v1/tokenomics/exchange/ticker/")) {
                body = ticker();
            } else if (path.matches("/api/v1/(resolve|verify-ownership|trust)/[^/]+/")) {
                String[] parts = path.split("/");
                String name = URLDecoder.decode(parts[4], "UTF-8").toLowerCase(Locale.ROOT);
                JSONObject record = data.getJSONObject("names").optJSONObject(name);
                if (record == null) {
                    status = 404;
                    body = new JSONObject().put("detail", "Not found.");
                } else if (parts[3].equals("resolve")) {
                    body = resolve(name, record);
                } else if (parts[3].equals("verify-ownership")) {
                    body = ownership(record);
                } else {
                    body = trust(record);
                }
            } else {
                status = 404;
                body = new JSONObject().put("detail", "Not found.");
            }
        } catch (JSONException e) {
            status = 500;
            body = new JSONObject();
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sessionId(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("sessionid")) return pair[1];
        }
        return null;
    }

    private synchronized JSONObject session(String cookie) throws JSONException {
        String id = sessionId(cookie);
        String username = id == null || ended.contains(id) ? null : data.getJSONObject("sessions").optString(id, null);
        JSONObject user = username == null ? null : data.getJSONObject("users").optJSONObject(username);
        JSONObject body = new JSONObject().put("google_oauth_enabled", true);
        if (user == null) {
            return body.put("authenticated", false);
        }
        String wallet = user.getString("wallet");
        return body.put("authenticated", true)
                .put("username", username)
                .put("email", user.getString("email"))
                .put("wallet_short", wallet.substring(0, 6) + "..." + wallet.substring(wallet.length() - 4))
                .put("domains_count", ownedBy(username))
                .put("xp", user.getInt("xp"))
                .put("tier", user.getString("tier"));
    }

    private int ownedBy(String username) throws JSONException {
        int count = 0;
        JSONObject names = data.getJSONObject("names");
        for (Iterator<String> it = names.keys(); it.hasNext(); ) {
            if (names.getJSONObject(it.next()).getString("owner").equals(username)) count++;
        }
        return count;
    }

    private String ownerWallet(JSONObject record) throws JSONException {
        return data.getJSONObject("users").getJSONObject(record.getString("owner")).getString("wallet");
    }

    private JSONObject resolve(String name, JSONObject record) throws JSONException {
        boolean tld = !name.contains(".");
        JSONObject body = new JSONObject()
                .put("display_name", tld ? "." + name : name)
                .put("is_tld", tld)
                .put("is_frozen", record.optBoolean("frozen", false))
                .put("owner", ownerWallet(record))
                .put("token_id", record.optString("token_id", null))
                .put("addresses", record.optJSONObject("addresses") == null ? new JSONObject() : record.getJSONObject("addresses"))
                .put("redirect_url", record.optString("redirect_url", null))
                .put("bio", record.optString("bio", null))
                .put("profile_url", "https://portal.example/p/" + name + "/");
        String cid = record.optString("ipfs_cid", null);
        if (cid != null) {
            body.put("ipfs", new JSONObject().put("cid", cid).put("gateway_url", "https://ipfs.portal.example/ipfs/" + cid + "/"));
        }
        JSONObject agent = record.optJSONObject("agent");
        if (agent != null) body.put("agent", agent);
        return body;
    }

    private JSONObject ownership(JSONObject record) throws JSONException {
        boolean onChain = record.optBoolean("on_chain", false) && record.has("token_id");
        JSONObject body = new JSONObject().put("verified_on_chain", onChain).put("chain_name", record.optString("chain", "Base Mainnet"));
        if (onChain) {
            body.put("on_chain_owner", ownerWallet(record));
        } else {
            body.put("error", record.has("token_id") ? "Token owner does not match the record." : "No token minted for this name.");
        }
        return body;
    }

    private JSONObject trust(JSONObject record) throws JSONException {
        int score = 40;
        if (record.optBoolean("on_chain", false)) score += 20;
        JSONObject addresses = record.optJSONObject("addresses");
        score += 10 * Math.min(3, addresses == null ? 0 : addresses.length());
        if (record.has("bio")) score += 10;
        if (record.optBoolean("frozen", false)) score -= 60;
        score = Math.max(0, Math.min(100, score));
        String grade = score >= 80 ? "A" : score >= 60 ? "B" : score >= 40 ? "C" : "D";
        return new JSONObject().put("score", score).put("grade", grade);
    }

    private JSONObject ticker() throws JSONException {
        JSONArray markets = new JSONArray();
        JSONArray source = data.getJSONArray("markets");
        double ethUsd = data.getDouble("eth_usd");
        for (int i = 0; i < source.length(); i++) {
            JSONObject m = source.getJSONObject(i);
            double capEth = m.getDouble("price_eth") * m.getDouble("supply");
            markets.put(new JSONObject()
                    .put("symbol", m.getString("symbol"))
                    .put("tld_name", m.getString("tld_name"))
                    .put("market_cap_eth", String.format(Locale.US, "%.3f", capEth))
                    .put("market_cap_usd", "$" + Math.round(capEth * ethUsd))
                    .put("volume_24h_eth", String.format(Locale.US, "%.1f", m.getDouble("volume_24h_eth")))
                    .put("graduated", capEth >= data.getDouble("graduation_cap_eth")));
        }
        return new JSONObject().put("markets", markets);
    }
}
