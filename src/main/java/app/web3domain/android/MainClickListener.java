package app.web3domain.android;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.c0;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * The kind picks the action and how target is cast: 0 clears history, 1 opens a ticker, any other
 * opens a WebLink.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object target;

    public MainClickListener(MarketTicker ticker, MainActivity mainActivity) {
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
            int selectedKind = kind;
            Object obj = target;
            MainActivity activity = this.activity;
            switch (selectedKind) {
                case 0:
                    LinearLayout linearLayout = (LinearLayout) obj;
                    c0 store = activity.store;
                    if (store == null) {
                        b3.e_2.g("store");
                        throw null;
                    }
                    ((SharedPreferences) store.b).edit().remove("history_json").apply();
                    linearLayout.removeAllViews();
                    activity.refreshHistory();
                    Toast.makeText(activity, activity.getString(R.string.history_cleared), 0).show();
                    return;
                case 1:
                    MarketTicker ticker = (MarketTicker) obj;
                    int zeroValue2 = MainActivity.zeroValue;
                    view.performHapticFeedback(1);
                    // Locale.US keeps the result the same on every device locale. For example
                    // "ABC" becomes "abc" and opens ".../exchange/abc/" after the language path.
                    String lowerCase = ticker.symbol.toLowerCase(Locale.US);
                    b3.e_2.d(lowerCase, "toLowerCase(...)");
                    // Encoding keeps the symbol a single path segment even when it holds '/' or
                    // spaces.
                    String encode = URLEncoder.encode(lowerCase, "UTF-8");
                    activity.openUrl("https://portal.example" + activity.languagePath() + "/exchange/" + encode + "/", R.id.nav_exchange);
                    return;
                default:
                    WebLink link = (WebLink) obj;
                    int zeroValue3 = MainActivity.zeroValue;
                    activity.openUrl(link.url, R.id.nav_browser);
                    return;
            }
        } catch (Throwable thrown) {
            // Any failure, including the checked one from URLEncoder, leaves here unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (from URLEncoder) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
