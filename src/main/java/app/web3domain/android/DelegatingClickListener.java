/*
 * Click listener that runs a stored no-argument action, with an optional key-press haptic first
 * depending on kind.
 */
package app.web3domain.android;

import android.view.HapticFeedbackConstants;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public DelegatingClickListener(Function0 callback, int kindId) {
        this.kind = kindId;
        this.action = callback;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 gives haptic feedback before running the action; other kinds run it
        // directly.
        switch (kind) {
            case 0:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // The haptic fires before invoke, so the user still feels it if the action throws.
                action.invoke();
                return;
            default:
                // Any kind other than 0, negative values included, lands here.
                action.invoke();
                return;
        }
    }
}
