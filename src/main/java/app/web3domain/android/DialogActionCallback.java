/*
 * Callback for a bottom-sheet action on a saved link: it closes the dialog, then opens the link's
 * url in a tab of the given MainActivity with the history icon, and returns Unit as a Kotlin
 * Function0 expects.
 */
package app.web3domain.android;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Generic dialog callbacks enumerated by kind. */
public final class DialogActionCallback implements Function0 {
    public final int kind;
    public final BottomSheetDialog dialog;
    public final MainActivity activity;
    public final SavedLink data;

    public DialogActionCallback(BottomSheetDialog dialog, MainActivity activity, SavedLink data, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        // Every kind takes the same steps, so the value of kind does not change the outcome.
        switch (this.kind) {
            case 0: {
                dialog.dismiss();
                activity.openInTab(data.url, R.drawable.ic_history);
                return Unit.INSTANCE;
            }
            default: {
                dialog.dismiss();
                activity.openInTab(data.url, R.drawable.ic_history);
                return Unit.INSTANCE;
            }
        }
    }
}
