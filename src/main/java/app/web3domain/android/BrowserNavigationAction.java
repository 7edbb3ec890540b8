package app.web3domain.android;

import g.d0_2;

public final class BrowserNavigationAction implements a3.a_2 {
    public final int kind;
    public final u1.e_2 dialog;
    public final MainActivity activity;
    public final WebLink urlHolder;

    public BrowserNavigationAction(u1.e_2 sheetDialog, MainActivity mainActivity, WebLink link, int kindId) {
        this.kind = kindId;
        this.dialog = sheetDialog;
        this.activity = mainActivity;
        this.urlHolder = link;
    }

    @Override
    public final Object b() {
        int selectedKind = this.kind;
        WebLink link = this.urlHolder;
        MainActivity mainActivity = this.activity;
        d0_2 sheetDialog = this.dialog;
        // Both kinds do the same: dismiss the sheet, then open the link in the browser tab.
        switch (selectedKind) {
            case 0:
                int zeroValue = MainActivity.zeroValue;
                sheetDialog.dismiss();
                mainActivity.openUrl(link.url, R.id.nav_browser);
                break;
            default:
                int zeroValue2 = MainActivity.zeroValue;
                sheetDialog.dismiss();
                mainActivity.openUrl(link.url, R.id.nav_browser);
                break;
        }
        // The result is q2.f_2.c whatever the kind.
        return q2.f_2.c;
    }
}
