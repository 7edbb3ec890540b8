/*
 * Handles taps on bottom-sheet dialog items for MainActivity, with the int kind fixed at
 * construction choosing the action. Every branch dismisses the dialog before acting, then reloads
 * the WebView, shares, copies or opens the current page, starts a login, flips the language
 * override, opens a fixed tab URL, opens a wallet, or launches ClearSessionTask in the activity's
 * lifecycle scope. A blank page title or URL falls back to a fixed default, and an activity field
 * that is still null raises UninitializedPropertyAccessException.
 */
package app.web3domain.android;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import storage.HistoryStore;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 11 have their own cases, and any other value,
     * including negatives, runs the same clear-session action as 4.
     */
    public final int kind;
    public final BottomSheetDialog dialog;
    public final MainActivity activity;

    public DialogClickListener(BottomSheetDialog dialog, MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                dialog.dismiss();
                WebView webView = activity.webView;
                if (webView != null) {
                    webView.reload();
                    return;
                } else {
                    // The Kotlin helper always throws, so throw null is never reached and only
                    // ends the branch for Java.
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            case 1:
                dialog.dismiss();
                String title = activity.pageTitle;
                // isBlank also catches whitespace-only values, so a title of "  " is shared as
                // "Sample Portal".
                if (StringsKt.isBlank(title)) {
                    title = "Sample Portal";
                }
                String shareUrl = activity.currentUrl;
                if (StringsKt.isBlank(shareUrl)) {
                    shareUrl = "https://portal.example";
                }
                activity.shareText(title, shareUrl);
                return;
            case 2:
                dialog.dismiss();
                String copyUrl = activity.currentUrl;
                if (StringsKt.isBlank(copyUrl)) {
                    copyUrl = "https://portal.example";
                }
                activity.copyToClipboard("URL", copyUrl);
                return;
            case 3:
                dialog.dismiss();
                String openUrl = activity.currentUrl;
                if (StringsKt.isBlank(openUrl)) {
                    openUrl = "https://portal.example";
                }
                // After the fallback the string is never blank, so the custom tab opens either the
                // current page or the portal root.
                Uri uri = Uri.parse(openUrl);
                activity.openCustomTab(uri);
                return;
            case 4:
                dialog.dismiss();
                // Kind 4 and the default kind both start ClearSessionTask in the activity's lifecycle
                // scope.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ClearSessionTask.INSTANCE.clearSession(activity, continuation));
                return;
            case 5:
                dialog.dismiss();
                // Kinds 5 and 7 start the same login with the "/dashboard/" path.
                activity.startGoogleLogin("/dashboard/");
                return;
            case 6:
                dialog.dismiss();
                HistoryStore store = activity.store;
                if (store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                // Flips the language: a suffix of "/tr" stores "en", and any other suffix stores
                // "tr".
                String language = activity.localeSuffix().equals("/tr") ? "en" : "tr";
                store.prefs.edit().putString("lang_override", language).apply();
                // The URL uses a fresh localeSuffix() call made after the override is written, not
                // the suffix tested above, and opens in the browse tab.
                activity.openInTab("https://portal.example" + activity.localeSuffix() + "/", R.id.nav_browse);
                return;
            case 7:
                dialog.dismiss();
                activity.startGoogleLogin("/dashboard/");
                return;
            case 8:
                dialog.dismiss();
                activity.openInTab("https://portal.example/accounts/login/", R.id.nav_dashboard);
                return;
            case 9:
                dialog.dismiss();
                activity.openInWallet("metamask");
                return;
            case 10:
                dialog.dismiss();
                activity.openInTab("https://portal.example/dashboard/", R.id.nav_dashboard);
                return;
            case 11:
                dialog.dismiss();
                activity.openInTab("https://portal.example/auth/settings/", R.id.nav_dashboard);
                return;
            default:
                dialog.dismiss();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ClearSessionTask.INSTANCE.clearSession(activity, continuation));
                return;
        }
    }
}
