package app.web3domain.android;

import android.widget.EditText;

/**
 * Submits the home search box. Both ViewClickListener kind 0 and the default EditorActionListener
 * branch call it.
 */
public final class HomeSearchAction implements a3.a_2 {
    public final MainActivity activity;

    @Override // a3.a_2
    public final Object b() {
        EditText editText = this.activity.homeSearchInput;
        if (editText != null) {
            String query = i3.a_2.g0(editText.getText().toString()).toString();
            // When the query from i3.a_2.g0 is empty, nothing happens and the keyboard stays open.
            if (query.length() > 0) {
                MainActivity mainActivity = this.activity;
                EditText searchInput = mainActivity.homeSearchInput;
                if (searchInput != null) {
                    mainActivity.hideKeyboard(searchInput);
                    this.activity.navigate(query);
                } else {
                    b3.e_2.g("homeSearchInput");
                    throw null;
                }
            }
            return q2.f_2.c;
        }
        b3.e_2.g("homeSearchInput");
        throw null;
    }

    public HomeSearchAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
