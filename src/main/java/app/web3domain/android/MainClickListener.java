/*
 * Clears stored browsing history, opens a market's exchange page, or opens a saved link, all
 * through MainActivity. Any exception from these branches, checked ones included, is passed on
 * unchanged.
 */
package app.web3domain.android;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import storage.HistoryStore;

/**
 * The kind picks the action and how target is cast: 0 clears history, 1 opens a ticker, any other
 * opens a SavedLink.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object target;

    /**
     * This constructor fixes kind at 1, so the ticker branch is always taken.
     */
    public MainClickListener(LiveCoinMarket ticker, MainActivity mainActivity) {
        kind = 1;
        target = ticker;
        activity = mainActivity;
    }

    public MainClickListener(MainActivity mainActivity, Object obj, int kindId) {
        kind = kindId;
        activity = mainActivity;
        target = obj;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (kind) {
                case 0:
                    // Kind 0 expects target to be the layout listing the history rows.
                    LinearLayout linearLayout = (LinearLayout) target;
                    HistoryStore store = activity.store;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    // Removing the history_json key empties stored history. The rows are then
                    // cleared and bookmarks re-rendered so the screen matches the store.
                    store.prefs.edit().remove("history_json").apply();
                    linearLayout.removeAllViews();
                    activity.renderBookmarks();
                    Toast.makeText(activity, activity.getString(R.string.history_cleared), Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    LiveCoinMarket ticker = (LiveCoinMarket) target;
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    String symbol = ticker.symbol.toLowerCase(Locale.US);
                    // This URLEncoder.encode overload declares UnsupportedEncodingException, which
                    // the catch below passes on.
                    String encodedSymbol = URLEncoder.encode(symbol, "UTF-8");
                    activity.openInTab("https://portal.example" + activity.localeSuffix() + "/exchange/" + encodedSymbol + "/", R.id.nav_wallet);
                    return;
                default:
                    SavedLink link = (SavedLink) target;
                    activity.openInTab(link.url, R.id.nav_browse);
                    return;
            }
        } catch (Throwable thrown) {
            // rethrow always throws; the throw keyword only marks this path as ending.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (from URLEncoder) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
        // original exception keeps its real type when thrown.
        throw (T) thrown;
    }
}
