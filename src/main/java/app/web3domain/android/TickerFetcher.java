package app.web3domain.android;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads up to ten markets from the exchange ticker. */
public final class TickerFetcher extends V0.e_2 implements b1.p_2 {

    public TickerFetcher(T0.d completion) {
        super(completion);
    }

    @Override
    public final T0.d a(Object value, T0.d completion) {
        return new TickerFetcher(completion);
    }

    @Override
    public final Object b(Object result) {
        B0.e_2.y0(result);
        JSONObject json = AuthClient.requestJson("https://portal.example/api/v1/tokenomics/exchange/ticker/", null).json;
        if (json != null) {
            JSONArray markets = json.optJSONArray("markets");
            if (markets != null) {
                S0.c_2 coins = new S0.c_2(10);
                // At most ten entries are read. For example, 25 markets give 10 coins and 4
                // markets give 4.
                int count = Math.min(markets.length(), 10);
                for (int i = 0; i < count; i++) {
                    JSONObject market = markets.optJSONObject(i);
                    // Entries that are not objects are skipped, so fewer than ten coins can result
                    // even from a long array.
                    if (market != null) {
                        // Missing fields take placeholders. For example, an entry with only a
                        // symbol gets "1.500" ETH, "$0" USD and not graduated.
                        String symbol = market.optString("symbol", "COIN");
                        String tldName = market.optString("tld_name", "");
                        String marketCapEth = market.optString("market_cap_eth", "1.500");
                        String marketCapUsd = market.optString("market_cap_usd", "$0");
                        String volume24hEth = market.optString("volume_24h_eth", "0");
                        boolean graduated = market.optBoolean("graduated", false);
                        coins.add(new MarketCoin(symbol, tldName, marketCapEth, marketCapUsd, volume24hEth, graduated));
                    }
                }
                return R.d.j(coins);
            }
        }
        // This value is returned when the request yields no JSON or no markets array.
        return R0.m_2.a;
    }

    @Override
    public final Object e(Object scope, Object completion) {
        return new TickerFetcher((T0.d) completion).b(Q0.g_2.c);
    }
}
