/*
 * Callback that closes a bottom sheet and then opens a saved link's URL in a tab under the browse
 * navigation item.
 */
package app.web3domain.android;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BrowserNavigationAction implements Function0 {
    public final int kind;
    public final BottomSheetDialog dialog;
    public final MainActivity activity;
    public final SavedLink link;

    public BrowserNavigationAction(BottomSheetDialog sheetDialog, MainActivity mainActivity, SavedLink link, int kindId) {
        this.kind = kindId;
        this.dialog = sheetDialog;
        this.activity = mainActivity;
        this.link = link;
    }

    @Override
    public final Object invoke() {
        // Kind 0 and every other kind take the same steps, so the kind value does not change the
        // result.
        switch (kind) {
            case 0:
                // The dialog is dismissed before openInTab, so the sheet is already closed when
                // the tab opens.
                dialog.dismiss();
                activity.openInTab(link.url, R.id.nav_browse);
                break;
            default:
                dialog.dismiss();
                activity.openInTab(link.url, R.id.nav_browse);
                break;
        }
        // The result is Unit.INSTANCE whatever the kind.
        return Unit.INSTANCE;
    }
}
