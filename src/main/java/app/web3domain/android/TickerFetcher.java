/*
 * Coroutine body that fetches the portal's exchange ticker and turns at most the first ten entries
 * of its markets array into LiveCoinMarket items. A missing body or missing markets array gives an
 * empty list instead of an error, and each absent field falls back to a fixed default. invoke
 * builds a new instance directly, without create, and runs it at once.
 */
package app.web3domain.android;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import org.json.JSONArray;
import org.json.JSONObject;

/** Loads up to ten markets from the exchange ticker. */
public final class TickerFetcher extends SuspendLambda implements Function2<Object, Object, Object> {

    public TickerFetcher(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new TickerFetcher(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        JSONObject json = AuthClient.requestJson("https://portal.example/api/v1/tokenomics/exchange/ticker/", null).json;
        if (json != null) {
            JSONArray markets = json.optJSONArray("markets");
            if (markets != null) {
                ArrayList coins = new ArrayList(10);
                // Only the first ten slots are read: with 15 markets and a null or non-object
                // entry at index 3, nine items come back.
                int count = Math.min(markets.length(), 10);
                for (int i = 0; i < count; i++) {
                    JSONObject market = markets.optJSONObject(i);
                    if (market != null) {
                        // Defaults: symbol COIN, empty TLD name, market caps of 1.500 ETH and $0,
                        // volume 0, and not graduated; values are kept as strings.
                        String symbol = market.optString("symbol", "COIN");
                        String tldName = market.optString("tld_name", "");
                        String marketCapEth = market.optString("market_cap_eth", "1.500");
                        String marketCapUsd = market.optString("market_cap_usd", "$0");
                        String volume24hEth = market.optString("volume_24h_eth", "0");
                        boolean graduated = market.optBoolean("graduated", false);
                        coins.add(new LiveCoinMarket(symbol, tldName, marketCapEth, marketCapUsd, volume24hEth, graduated));
                    }
                }
                return coins;
            }
        }
        // Reached when the request gave no JSON body or the body had no markets array.
        return CollectionsKt.emptyList();
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return new TickerFetcher((Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }
}
