package app.web3domain.android;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads up to ten market tickers from the exchange API; a creates a fresh task for each
 * continuation.
 */
public final class FetchTickerTask extends v2.e_2 implements a3.p_2 {
    public FetchTickerTask(t2.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final t2.d_2 a(Object obj, t2.d_2 continuation) {
        return new FetchTickerTask(continuation);
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        return ((FetchTickerTask) a((j3.l_2) scope, (t2.d_2) continuation)).i(q2.f_2.c);
    }

    @Override
    public final Object i(Object result) {
        k2.d_2.s0(result);
        JSONObject response = ApiClient.sendRequest(
                "https://portal.example/api/v1/tokenomics/exchange/ticker/", null
        ).json;
        // A missing response or missing "markets" array gives r2.m_2.a.
        if (response != null) {
            JSONArray markets = response.optJSONArray("markets");
            if (markets != null) {
                s2.c_2 tickers = new s2.c_2(10);
                // At most the first ten markets are kept.
                for (int i = 0; i < Math.min(markets.length(), 10); i++) {
                    JSONObject market = markets.optJSONObject(i);
                    if (market != null) {
                        // Missing fields take fixed defaults: symbol "COIN", empty TLD, "1.500"
                        // ETH cap, "$0" USD cap, "0" volume, not graduated.
                        String symbol = market.optString("symbol", "COIN");
                        b3.e_2.d(symbol, "optString(...)");
                        String tldName = market.optString("tld_name", "");
                        b3.e_2.d(tldName, "optString(...)");
                        String marketCapEth = market.optString("market_cap_eth", "1.500");
                        b3.e_2.d(marketCapEth, "optString(...)");
                        String marketCapUsd = market.optString("market_cap_usd", "$0");
                        b3.e_2.d(marketCapUsd, "optString(...)");
                        String volume24hEth = market.optString("volume_24h_eth", "0");
                        b3.e_2.d(volume24hEth, "optString(...)");
                        tickers.add(new MarketTicker(symbol, tldName, marketCapEth, marketCapUsd, volume24hEth, market.optBoolean("graduated", false)));
                    }
                }
                return k2.d_2.h(tickers);
            }
        }
        return r2.m_2.a;
    }
}
