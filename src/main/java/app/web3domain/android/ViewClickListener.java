/*
 * Dispatches clicks by kind to different targets: the home search action, a date picker, a
 * text-clearing delegate, an n2.k_2 object, and a delegate that shows or hides a password. The
 * target's type must match the kind, or the cast fails. Each branch acts on its target and then
 * calls the delegate method that follows.
 */
package app.web3domain.android;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Object obj = this.target;
        int maskText = 0;
        switch (kind) {
            case 0: {
                HomeSearchAction homeSearchAction = (HomeSearchAction) obj;
                int marker = MainActivity.initMarker;
                homeSearchAction.b();
                return;
            }
            case 1:
                ((com.google.android.material.datepicker.p_2) obj).G();
                throw null;
            case 2: {
                n2.d_2 clearDelegate = (n2.d_2) obj;
                // Kind 2 does nothing when the delegate has no EditText; otherwise it empties the
                // text in place and then calls p().
                EditText editText = clearDelegate.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.p();
                    return;
                }
                return;
            }
            case 3:
                ((n2.k_2) obj).t();
                return;
            default: {
                n2.v_2 passwordDelegate = (n2.v_2) obj;
                // The default branch toggles masking on the delegate's field and does nothing when
                // the field is null.
                TextView textView = passwordDelegate.f;
                if (textView != null) {
                    int selectionEnd = textView.getSelectionEnd();
                    TextView field = passwordDelegate.f;
                    // maskText becomes 1 when the field is not masked now, so shown text gets
                    // masked and masked text is shown.
                    if (field == null || !(field.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        maskText = 1;
                    }
                    if (maskText != 0) {
                        passwordDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordDelegate.f.setTransformationMethod(null);
                    }
                    // Puts the cursor back at its old end position; selectionEnd is -1 when there
                    // is no selection, and that case is skipped.
                    if (selectionEnd >= 0) {
                        passwordDelegate.f.setSelection(selectionEnd);
                    }
                    passwordDelegate.p();
                    return;
                }
                return;
            }
        }
    }
}
