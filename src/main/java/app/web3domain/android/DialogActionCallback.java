package app.web3domain.android;

/** Generic dialog callbacks enumerated by kind. */
public final class DialogActionCallback implements b1.a_2 {
    public final int kind;
    public final u0.f_2 dialog;
    public final MainActivity activity;
    public final SavedLink data;

    /**
     * Both kinds behave the same: dismiss the dialog, then open the saved link's URL in a tab with
     * the history icon.
     */
    public DialogActionCallback(u0.f_2 dialog, MainActivity activity, SavedLink data, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final Object d() {
        MainActivity activity = this.activity;
        SavedLink data = this.data;
        g.B_2 dialog = this.dialog;
        switch (this.kind) {
            case 0: {
                int i3 = MainActivity.NO_FLAGS;
                // data must be non-null, because its url is read after the dismiss.
                dialog.dismiss();
                activity.openInTab(data.url, R.drawable.ic_history);
                return Q0.g_2.c;
            }
            default: {
                int i4 = MainActivity.NO_FLAGS;
                dialog.dismiss();
                activity.openInTab(data.url, R.drawable.ic_history);
                return Q0.g_2.c;
            }
        }
    }
}
