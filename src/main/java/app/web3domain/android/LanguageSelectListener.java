/*
 * Applies the language chosen in the picker dialog. The which index selects an entry in languages,
 * and that entry's a value is stored under lang_override. The activity then applies it, the dialog
 * closes, and the portal home for the new language path opens under the browser item.
 */
package app.web3domain.android;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.lifecycle.c0;

public final class LanguageSelectListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public LanguageSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        c0 store = mainActivity.store;
        if (store == null) {
            b3.e_2.g("store");
            throw null;
        }
        // which must be a valid index into languages; the picker built its rows from this same
        // list in the same order.
        String code = (String) ((q2.b_2) mainActivity.languages.get(which)).a;
        b3.e_2.e(code, "value");
        ((SharedPreferences) store.b).edit().putString("lang_override", code).apply();
        mainActivity.applyLanguage();
        dialogInterface.dismiss();
        // The current URL is cleared before the new home page is requested.
        mainActivity.currentUrl = "";
        mainActivity.openUrl("https://portal.example" + mainActivity.languagePath() + "/", R.id.nav_browser);
    }
}
