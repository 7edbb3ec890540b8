/*
 * Handles taps on the items of a sheet dialog, with the action number choosing the effect. Each
 * branch first dismisses the dialog. It then reloads the page, shares, copies or externally opens
 * the current URL, or starts sign-out. Other branches open dashboard, login, settings or wallet
 * pages, or show a language picker. Share, copy and open-external fall back to a fixed portal
 * address when the current URL fails the i3.a_2.c0 check.
 */
package app.web3domain.android;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.k0_2;

import g.d0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * action maps as follows: 0 reload, 1 share, 2 copy, 3 open externally, 4 sign out, 5 and 7
 * dashboard path, 6 language picker, 8 login, 9 wallet, 10 dashboard URL, 11 settings. Any number
 * outside 0 to 11 also signs out.
 */
public final class DialogActionListener implements View.OnClickListener {
    public final int action;
    public final u1.e_2 dialog;
    public final MainActivity activity;

    public DialogActionListener(u1.e_2 sheetDialog, MainActivity mainActivity, int actionId) {
        this.action = actionId;
        this.dialog = sheetDialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int selectedAction = this.action;
        String baseUrl = "https://portal.example";
        MainActivity activity = this.activity;
        d0_2 dialog = this.dialog;
        switch (selectedAction) {
            case 0: {
                int zeroValue = MainActivity.zeroValue;
                // Dismissing first means the sheet is closed even when a later step throws, such
                // as on an unbound webView.
                dialog.dismiss();
                WebView webView = activity.webView;
                if (webView == null) {
                    b3.e_2.g("webView");
                    throw null;
                }
                webView.reload();
                return;
            }
            case 1: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                String title = activity.pageTitle;
                // When i3.a_2.c0 holds for the title, the fixed app name is shared instead. The
                // URL gets the same check and falls back to baseUrl.
                String displayTitle = i3.a_2.c0(title) ? "Portal App" : title;
                String url = activity.currentUrl;
                activity.sharePage(displayTitle, i3.a_2.c0(url) ? baseUrl : url);
                return;
            }
            case 2: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                String url = activity.currentUrl;
                activity.copyToClipboard("URL", i3.a_2.c0(url) ? baseUrl : url);
                return;
            }
            case 3: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                String url = activity.currentUrl;
                // Uri.parse does not validate its input, so whatever currentUrl holds reaches
                // openExternal as a Uri.
                Uri uri = Uri.parse(i3.a_2.c0(url) ? baseUrl : url);
                b3.e_2.d(uri, "parse(...)");
                activity.openExternal(uri);
                return;
            }
            case 4: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                // Sign-out is handed to a new SignOutCoroutine built from the activity. The
                // default branch does the same for unlisted action numbers.
                j3.n_2.g(k0_2.e(activity), null, new SignOutCoroutine(activity, null), 3);
                return;
            }
            case 5: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                activity.openPath("/dashboard/");
                return;
            }
            case 6: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                // Labels come from the b side of each language pair and codes from the a side, in
                // list order, so a picked index maps straight back into languages.
                List list = activity.languages;
                ArrayList arrayList = new ArrayList(r2.g_2.A0(list));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    arrayList.add((String) ((q2.b_2) it.next()).b);
                }
                String[] labels = (String[]) arrayList.toArray(new String[0]);
                Iterator codeIterator = list.iterator();
                int index = 0;
                // Position of the current language, or -1 when it is not in the list.
                while (true) {
                    if (!codeIterator.hasNext()) {
                        index = -1;
                        break;
                    } else if (b3.e_2.a(((q2.b_2) codeIterator.next()).a, activity.currentLanguage())) {
                        break;
                    } else {
                        index++;
                    }
                }
                int checkedItem;
                // A language missing from the list preselects the first entry; for example, index
                // -1 becomes checkedItem 0.
                if (index < 0) {
                    checkedItem = 0;
                } else {
                    checkedItem = index;
                }
                g.f_2 builder = new g.f_2(activity);
                g.b_2 params = (g.b_2) builder.b;
                params.d = params.a.getText(R.string.lang_dialog_title);
                // The chosen row is handled by LanguageSelectListener, which reads languages at
                // the same index that labels were built from.
                LanguageSelectListener languageSelectListener = new LanguageSelectListener(activity);
                params.h = labels;
                params.j = languageSelectListener;
                params.l = checkedItem;
                params.k = true;
                params.f = params.a.getText(android.R.string.cancel);
                builder.a().show();
                return;
            }
            case 7: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                activity.openPath("/dashboard/");
                return;
            }
            case 8: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                // Actions 8, 10 and 11 open full portal URLs under the dashboard item, whereas 5
                // and 7 pass only a path to openPath.
                activity.openUrl("https://portal.example/accounts/login/", R.id.nav_dashboard);
                return;
            }
            case 9: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                activity.openWallet("metamask");
                return;
            }
            case 10: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                activity.openUrl("https://portal.example/dashboard/", R.id.nav_dashboard);
                return;
            }
            case 11: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                activity.openUrl("https://portal.example/auth/settings/", R.id.nav_dashboard);
                return;
            }
            default: {
                int zeroValue = MainActivity.zeroValue;
                dialog.dismiss();
                j3.n_2.g(k0_2.e(activity), null, new SignOutCoroutine(activity, null), 3);
                return;
            }
        }
    }
}
