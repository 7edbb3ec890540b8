package app.web3domain.android;

import android.view.View;

/** Generic click delegates that run a callback, enumerated by kind. */
public final class ClickDelegate implements View.OnClickListener {
    public final int kind;
    public final b1.a_2 action;

    /**
     * Kind 0 gives haptic feedback before running the action; any other kind runs it without
     * feedback.
     */
    public ClickDelegate(b1.a_2 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View p0) {
        b1.a_2 action = this.action;
        switch (this.kind) {
            case 0: {
                int i2 = MainActivity.NO_FLAGS;
                p0.performHapticFeedback(1);
                // The action's return value is ignored.
                action.d();
                return;
            }
            default: {
                int i3 = MainActivity.NO_FLAGS;
                action.d();
                return;
            }
        }
    }
}
