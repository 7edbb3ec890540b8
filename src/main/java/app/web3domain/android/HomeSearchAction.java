/*
 * Runs the home search box's query and is called from the default branch of EditorActionListener.
 * It trims the box's text, and only when something is left does it hide the keyboard and pass the
 * query to MainActivity.loadInput.
 */
package app.web3domain.android;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeSearchAction implements Function0 {
    public final MainActivity activity;

    @Override
    public final Object invoke() {
        EditText editText = activity.homeSearchInput;
        if (editText != null) {
            String query = StringsKt.trim(editText.getText().toString()).toString();
            // When the trimmed query is empty, nothing happens and the keyboard stays open.
            if (query.length() > 0) {
                activity.hideKeyboard(editText);
                activity.loadInput(query);
            }
            // Returns Unit because Function0 requires a value, even though the caller ignores it.
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("homeSearchInput");
        throw null;
    }

    public HomeSearchAction(MainActivity activity) {
        this.activity = activity;
    }
}
