package app.web3domain.android;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BrowserNavigationAction implements Function0 {
    public final int kind;
    public final BottomSheetDialog dialog;
    public final MainActivity activity;
    public final SavedLink urlHolder;

    public BrowserNavigationAction(BottomSheetDialog sheetDialog, MainActivity mainActivity, SavedLink link, int kindId) {
        this.kind = kindId;
        this.dialog = sheetDialog;
        this.activity = mainActivity;
        this.urlHolder = link;
    }

    @Override
    public final Object invoke() {
        int selectedKind = this.kind;
        SavedLink link = this.urlHolder;
        MainActivity mainActivity = this.activity;
        AppCompatDialog sheetDialog = this.dialog;
        // Both kinds do the same: dismiss the sheet, then open the link in the browser tab.
        switch (selectedKind) {
            case 0:
                sheetDialog.dismiss();
                mainActivity.openInTab(link.url, R.id.nav_browse);
                break;
            default:
                sheetDialog.dismiss();
                mainActivity.openInTab(link.url, R.id.nav_browse);
                break;
        }
        // The result is Unit.INSTANCE whatever the kind.
        return Unit.INSTANCE;
    }
}
