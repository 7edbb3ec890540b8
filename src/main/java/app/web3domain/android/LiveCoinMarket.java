/*
 * Carries one coin's market figures as text: symbol, a TLD name, market cap in two units, 24-hour
 * volume and a graduated flag. Equality and hashing cover all six fields.
 */
package app.web3domain.android;

import kotlin.jvm.internal.Intrinsics;

/** Market data of one coin. */
public final class LiveCoinMarket {
    public final String symbol;
    public final String tldName;
    /**
     * Amounts are kept as strings and compared as text, so "1.0" and "1.00" make two unequal
     * objects.
     */
    public final String marketCapEth;
    public final String marketCapUsd;
    public final String volume24hEth;
    public final boolean graduated;

    public LiveCoinMarket(String symbol, String tldName, String marketCapEth,
                          String marketCapUsd, String volume24hEth, boolean graduated) {
        this.symbol = symbol;
        this.tldName = tldName;
        this.marketCapEth = marketCapEth;
        this.marketCapUsd = marketCapUsd;
        this.volume24hEth = volume24hEth;
        this.graduated = graduated;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveCoinMarket)) {
            return false;
        }
        LiveCoinMarket liveCoinMarket = (LiveCoinMarket) obj;
        // Comparisons run in field order and return false at the first mismatch; graduated is
        // checked last.
        if (!Intrinsics.areEqual(this.symbol, liveCoinMarket.symbol)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tldName, liveCoinMarket.tldName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.marketCapEth, liveCoinMarket.marketCapEth)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.marketCapUsd, liveCoinMarket.marketCapUsd)) {
            return false;
        } else if (!Intrinsics.areEqual(this.volume24hEth, liveCoinMarket.volume24hEth)) {
            return false;
        } else {
            return this.graduated == liveCoinMarket.graduated;
        }
    }

    /**
     * Unlike equals, which is null-safe, this calls hashCode on every string field directly, so
     * all five strings must be non-null for hashing to work.
     */
    public int hashCode() {
        int result = this.symbol.hashCode() * 31;
        result = (this.tldName.hashCode() + result) * 31;
        result = (this.marketCapEth.hashCode() + result) * 31;
        result = (this.marketCapUsd.hashCode() + result) * 31;
        result = (this.volume24hEth.hashCode() + result) * 31;
        // graduated is added last without a final multiply by 31, so true and false differ by 1237
        // - 1231 = 6.
        return Boolean.hashCode(this.graduated) + result;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("LiveCoinMarket(symbol=");
        sb.append(this.symbol);
        sb.append(", tldName=");
        sb.append(this.tldName);
        sb.append(", marketCapEth=");
        sb.append(this.marketCapEth);
        sb.append(", marketCapUsd=");
        sb.append(this.marketCapUsd);
        sb.append(", volume24hEth=");
        sb.append(this.volume24hEth);
        sb.append(", graduated=");
        sb.append(this.graduated);
        sb.append(")");
        return sb.toString();
    }
}
