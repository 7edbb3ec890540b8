package app.web3domain.android;

import android.content.SharedPreferences;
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

/**
 * Actions for bottom-sheet buttons. Every kind dismisses the sheet before it acts.
 */
public final class DialogClickListener implements View.OnClickListener {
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
        MainActivity mainActivity = this.activity;
        BottomSheetDialog dialog = this.dialog;
        switch (this.kind) {
            case 0:
                dialog.dismiss();
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    webView.reload();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            case 1:
                dialog.dismiss();
                // A blank title or URL falls back to the portal name and home URL, so sharing
                // always has text. Kinds 2 and 3 use the same URL fallback.
                String title = mainActivity.pageTitle;
                if (StringsKt.isBlank(title)) {
                    title = "Sample Portal";
                }
                String shareUrl = mainActivity.currentUrl;
                if (StringsKt.isBlank(shareUrl)) {
                    shareUrl = "https://portal.example";
                }
                mainActivity.shareText(title, shareUrl);
                return;
            case 2:
                dialog.dismiss();
                String copyUrl = mainActivity.currentUrl;
                if (StringsKt.isBlank(copyUrl)) {
                    copyUrl = "https://portal.example";
                }
                mainActivity.copyToClipboard("URL", copyUrl);
                return;
            case 3:
                dialog.dismiss();
                String openUrl = mainActivity.currentUrl;
                if (StringsKt.isBlank(openUrl)) {
                    openUrl = "https://portal.example";
                }
                Uri uri = Uri.parse(openUrl);
                Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                mainActivity.openCustomTab(uri);
                return;
            case 4:
                dialog.dismiss();
                // Kind 4 and the default kind both start ClearSessionTask in the activity's lifecycle
                // scope.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ClearSessionTask.INSTANCE.clearSession(mainActivity, continuation));
                return;
            case 5:
                dialog.dismiss();
                mainActivity.startGoogleLogin("/dashboard/");
                return;
            case 6:
                dialog.dismiss();
                HistoryStore store = mainActivity.store;
                if (store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                // Toggles the language: a "/tr" suffix stores "en", anything else stores "tr".
                String language = mainActivity.localeSuffix().equals("/tr") ? "en" : "tr";
                ((SharedPreferences) store.prefs).edit().putString("lang_override", language).apply();
                mainActivity.openInTab("https://portal.example" + mainActivity.localeSuffix() + "/", R.id.nav_browse);
                return;
            case 7:
                dialog.dismiss();
                mainActivity.startGoogleLogin("/dashboard/");
                return;
            case 8:
                dialog.dismiss();
                mainActivity.openInTab("https://portal.example/accounts/login/", R.id.nav_dashboard);
                return;
            case 9:
                dialog.dismiss();
                mainActivity.openInWallet("metamask");
                return;
            case 10:
                dialog.dismiss();
                mainActivity.openInTab("https://portal.example/dashboard/", R.id.nav_dashboard);
                return;
            case 11:
                dialog.dismiss();
                mainActivity.openInTab("https://portal.example/auth/settings/", R.id.nav_dashboard);
                return;
            default:
                dialog.dismiss();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ClearSessionTask.INSTANCE.clearSession(mainActivity, continuation));
                return;
        }
    }
}
