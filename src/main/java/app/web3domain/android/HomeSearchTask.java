/*
 * Runs the home search box as a no-argument Kotlin function: it trims the field text and, only
 * when something remains, hides the keyboard and passes the text to MainActivity.loadInput,
 * returning Unit.
 */
package app.web3domain.android;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeSearchTask implements Function0 {
    public final MainActivity activity;

    public HomeSearchTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        EditText searchInput = activity.homeSearchInput;
        if (searchInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("homeSearchInput");
            throw null;
        }
        String query = StringsKt.trim(searchInput.getText().toString()).toString();
        // Whitespace-only input trims to empty and is ignored, so the keyboard stays open.
        if (query.length() > 0) {
            activity.hideKeyboard(searchInput);
            activity.loadInput(query);
        }
        return Unit.INSTANCE;
    }
}
