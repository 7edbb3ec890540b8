/*
 * Click listener that runs a stored callback; kind 0 first plays a virtual-key haptic tap, and
 * every other kind runs the callback alone.
 */
package app.web3domain.android;

import android.view.HapticFeedbackConstants;
import android.view.View;

import kotlin.jvm.functions.Function0;

/** Generic click delegates that run a callback, enumerated by kind. */
public final class ClickDelegate implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ClickDelegate(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Feedback is requested before the callback, so it still fires if the callback
                // throws.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                action.invoke();
                return;
            }
            default: {
                action.invoke();
                return;
            }
        }
    }
}
