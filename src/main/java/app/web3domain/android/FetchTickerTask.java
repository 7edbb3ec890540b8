/*
 * Fetches the exchange ticker JSON and turns its markets array into LiveCoinMarket objects,
 * written as a Kotlin suspend lambda. invoke builds a fresh instance through create and calls
 * invokeSuspend directly. The body has no suspension points, so the request runs on whichever
 * thread executes invokeSuspend.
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

/**
 * Loads up to ten market tickers from the exchange API; create makes a fresh task for each
 * continuation.
 */
public final class FetchTickerTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public FetchTickerTask(Continuation continuation) {
        // Arity 2 matches the Function2 shape of receiver plus continuation.
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchTickerTask(continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FetchTickerTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result passed in is a failure; otherwise the value is ignored, since the
        // body keeps no state between resumptions.
        ResultKt.throwOnFailure(result);
        // The json field may be null, and that case is handled below.
        JSONObject response = AuthClient.requestJson(
                "https://portal.example/api/v1/tokenomics/exchange/ticker/", null
        ).json;
        // A missing response or missing "markets" array gives an empty list.
        if (response != null) {
            JSONArray markets = response.optJSONArray("markets");
            if (markets != null) {
                // Initial capacity 10 matches the cap applied in the loop.
                ArrayList tickers = new ArrayList(10);
                // At most the first ten markets are kept.
                for (int i = 0; i < Math.min(markets.length(), 10); i++) {
                    JSONObject market = markets.optJSONObject(i);
                    // Entries that are not objects are skipped, so an array of twelve with two
                    // such entries among the first ten yields eight tickers.
                    if (market != null) {
                        // Missing fields take defaults: symbol COIN, empty TLD name, 1.500 ETH and
                        // $0 USD market cap, 0 volume, and graduated false.
                        String symbol = market.optString("symbol", "COIN");
                        String tldName = market.optString("tld_name", "");
                        String marketCapEth = market.optString("market_cap_eth", "1.500");
                        String marketCapUsd = market.optString("market_cap_usd", "$0");
                        String volume24hEth = market.optString("volume_24h_eth", "0");
                        tickers.add(new LiveCoinMarket(symbol, tldName, marketCapEth, marketCapUsd, volume24hEth, market.optBoolean("graduated", false)));
                    }
                }
                return tickers;
            }
        }
        return CollectionsKt.emptyList();
    }
}
