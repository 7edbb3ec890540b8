package app.web3domain.android;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    public final a3.a_2 action;

    public DelegatingClickListener(a3.a_2 callback, int kindId) {
        this.kind = kindId;
        this.action = callback;
    }

    @Override
    public final void onClick(View view) {
        int selectedKind = this.kind;
        a3.a_2 callback = this.action;
        // Only kind 0 gives haptic feedback before running the callback; other kinds run it
        // directly.
        switch (selectedKind) {
            case 0:
                int zeroValue = MainActivity.zeroValue;
                view.performHapticFeedback(1);
                callback.b();
                return;
            default:
                int zeroValue2 = MainActivity.zeroValue;
                callback.b();
                return;
        }
    }
}
