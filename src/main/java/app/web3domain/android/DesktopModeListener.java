/*
 * Reacts to a toggle change in one of two ways, chosen by kind. Kind 0 treats the target as
 * MainActivity: it saves the new state under desktop_mode, applies desktop mode, reloads the page
 * and shows an on/off toast. Other kinds treat the target as a Chip and forward the event to its
 * listener i, if one is set.
 */
package app.web3domain.android;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.lifecycle.c0;

import com.google.android.material.chip.Chip;

public final class DesktopModeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public DesktopModeListener(KeyEvent.Callback callback, int kindId) {
        this.kind = kindId;
        this.target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int selectedKind = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (selectedKind) {
            case 0:
                MainActivity mainActivity = (MainActivity) callback;
                int zeroValue = MainActivity.zeroValue;
                b3.e_2.e(compoundButton, "<unused var>");
                c0 store = mainActivity.store;
                if (store == null) {
                    b3.e_2.g("store");
                    throw null;
                }
                ((SharedPreferences) store.b).edit().putBoolean("desktop_mode", isChecked).apply();
                // The setting is saved before being applied and the page is reloaded after, so the
                // current page is fetched again with the new mode.
                mainActivity.applyDesktopMode();
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    b3.e_2.g("webView");
                    throw null;
                }
                webView.reload();
                // The 0 passed as duration is Toast.LENGTH_SHORT, and isChecked picks between the
                // on and off messages.
                Toast.makeText(mainActivity, mainActivity.getString(isChecked ? R.string.desktop_mode_on : R.string.desktop_mode_off), 0).show();
                return;
            default:
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) callback).i;
                // With no listener set, the change is ignored.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}
