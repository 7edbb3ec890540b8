/*
 * Handles keyboard actions for three text fields, chosen by kind: the name resolver, the browser
 * URL bar and the home search box. Each branch submits on its accepted IME actions or on an Enter
 * key-down and returns true to consume the event. In every other case it returns false, so the
 * field's default handling runs.
 */
package app.web3domain.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    /**
     * Target must be a MainActivity for kinds 0 and 1 and a HomeSearchAction for any other kind,
     * or the cast in onEditorAction fails.
     */
    public EditorActionListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = true;
        boolean enterPressed = false;
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                // Enter counts only on ACTION_DOWN, so the key-up of the same press does not submit
                // again.
                boolean enterDown = keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
                // The resolver accepts the search and done actions. Returning true consumes the
                // event.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
                    // For any other action id, only an Enter key-down submits; for example, a
                    // hardware Enter sends a key event with an unspecified action id.
                    handled = enterDown;
                }
                if (handled) {
                    EditText editText = mainActivity.resolverInput;
                    if (editText != null) {
                        mainActivity.resolveName(editText.getText().toString());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("resolverInput");
                        throw null;
                    }
                }
                return handled;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                boolean enterDown = keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
                // The URL bar accepts the go and search actions.
                if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_SEARCH) {
                    handled = enterDown;
                }
                if (handled) {
                    EditText urlInput = mainActivity.browserUrlInput;
                    if (urlInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("browserUrlInput");
                        throw null;
                    }
                    // The keyboard is hidden and focus cleared before loadInput reads the text.
                    mainActivity.hideKeyboard(urlInput);
                    urlInput.clearFocus();
                    mainActivity.loadInput(urlInput.getText().toString());
                }
                return handled;
            }
            // The home search accepts search, go or Enter, unlike the resolver, which takes done
            // but not go.
            default: {
                HomeSearchAction homeSearchAction = (HomeSearchAction) target;
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    enterPressed = true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || enterPressed) {
                    homeSearchAction.invoke();
                } else {
                    handled = false;
                }
                return handled;
            }
        }
    }
}
