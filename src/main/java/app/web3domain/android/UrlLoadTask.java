/*
 * Turns a DomainLookupResult into an action on MainActivity, chosen by kind. The action is a
 * search, a localized browser page, or the profile, IPFS gateway or redirect link in the browse
 * tab; any other kind shares the display name with a /p/ link. Queries are URL-encoded as UTF-8,
 * and the checked encoding exception is rethrown unwrapped.
 */
package app.web3domain.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UrlLoadTask implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final DomainLookupResult item;

    /**
     * The two-argument constructor always yields kind 0, the search action.
     */
    public UrlLoadTask(DomainLookupResult domainLookupResult, MainActivity mainActivity) {
        this.kind = 0;
        this.item = domainLookupResult;
        this.activity = mainActivity;
    }

    public UrlLoadTask(MainActivity mainActivity, DomainLookupResult domainLookupResult, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.item = domainLookupResult;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // URLEncoder uses form encoding, so a query "foo bar" gives ...?q=foo+bar.
                    activity.openInTab("https://portal.example/search/?q=" + URLEncoder.encode(item.query, "UTF-8"), R.id.nav_browse);
                    return Unit.INSTANCE;
                case 1:
                    // The same encoding lands in the path here, so "foo bar" becomes
                    // .../browser/foo+bar after the locale suffix.
                    activity.openInTab("https://portal.example" + activity.localeSuffix() + "/browser/" + URLEncoder.encode(item.query, "UTF-8"), R.id.nav_browse);
                    return Unit.INSTANCE;
                case 2:
                    activity.openInTab(item.profileUrl, R.id.nav_browse);
                    return Unit.INSTANCE;
                case 3:
                    activity.openInTab(item.ipfsGatewayUrl, R.id.nav_browse);
                    return Unit.INSTANCE;
                case 4:
                    activity.openInTab(item.redirectUrl, R.id.nav_browse);
                    return Unit.INSTANCE;
                default:
                    // The share link encodes the query into the path, as the browser link does.
                    activity.shareText(item.displayName, "https://portal.example/p/" + URLEncoder.encode(item.query, "UTF-8") + "/");
                    return Unit.INSTANCE;
            }
        } catch (UnsupportedEncodingException e) {
            // sneakyThrow never returns normally; the throw keyword only lets the method end
            // without a return value.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
