/*
 * Bundles three MainActivity callbacks in one class. Inset handling hides the bottom navigation
 * while the soft keyboard shows and moves bottom padding between the root view and the nav bar. A
 * kind-selected action in a() either passes a LoadMarketsTask to k1.n_2.g or hides the offline
 * layout and reloads the WebView. A result handler delivers picked file URIs to the activity's
 * pending fileCallback. Only a() reads kind.
 */
package app.web3domain.android;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewCallbacks implements F0.n_2, i0.j_2, OnApplyWindowInsetsListener, ActivityResultCallback {
    public final int kind;
    public final MainActivity activity;

    public WebViewCallbacks(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(view, "view");
        // 7 = system bars, 8 = IME
        Insets systemBars = windowInsetsCompat.getInsets(7);
        Intrinsics.checkNotNullExpressionValue(systemBars, "getInsets(...)");
        Insets imeInsets = windowInsetsCompat.getInsets(8);
        Intrinsics.checkNotNullExpressionValue(imeInsets, "getInsets(...)");
        // Keyboard visibility drives everything below: navVisibility is 8 while the keyboard shows
        // and 0 otherwise, and the same value goes to both the nav bar and its divider.
        boolean imeVisible = windowInsetsCompat.isVisible(8);
        int navVisibility = imeVisible ? 8 : 0;
        View bottomNavView = mainActivity.bottomNav;
        if (bottomNavView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
            throw null;
        }
        // Visibility is only written when it differs, so repeated inset passes with the keyboard
        // unchanged leave the views alone.
        if (bottomNavView.getVisibility() != navVisibility) {
            View hiddenNav = mainActivity.bottomNav;
            if (hiddenNav == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
                throw null;
            }
            hiddenNav.setVisibility(navVisibility);
            View divider = mainActivity.navDivider;
            if (divider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navDivider");
                throw null;
            }
            divider.setVisibility(navVisibility);
        }
        // Side and top padding track the system bars. Bottom padding is the keyboard height only
        // while the keyboard shows, so an IME bottom of 900 gives 900; otherwise it is 0, because
        // the nav bar then carries the system-bar bottom.
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, imeVisible ? imeInsets.bottom : 0);
        View paddedNav = mainActivity.bottomNav;
        if (paddedNav != null) {
            paddedNav.setPadding(0, 0, 0, imeVisible ? 0 : systemBars.bottom);
            // Returning CONSUMED stops the insets from reaching child views, so they do not pad a
            // second time.
            return WindowInsetsCompat.CONSUMED;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
        throw null;
    }

    @Override
    public final void a() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 1:
                // Kind 1 passes the activity's lifecycle scope and a new LoadMarketsTask to
                // k1.n_2.g.
                k1.n_2.g(LifecycleOwnerKt.getLifecycleScope(mainActivity), null, new LoadMarketsTask(mainActivity, null), 3);
                return;
            default:
                View view = mainActivity.offlineLayout;
                if (view != null) {
                    view.setVisibility(8);
                    WebView webView = mainActivity.webView;
                    if (webView != null) {
                        webView.reload();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("offlineLayout");
                throw null;
        }
    }

    @Override
    public final void onActivityResult(Object value) {
        ActivityResult result = (ActivityResult) value;
        Intrinsics.checkNotNullParameter(result, "result");
        int resultCode = result.getResultCode();
        // -1 is RESULT_OK
        Uri[] uris = resultCode == -1 ? WebChromeClient.FileChooserParams.parseResult(resultCode, result.getData()) : null;
        MainActivity mainActivity = this.activity;
        ValueCallback valueCallback = mainActivity.fileCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(uris);
        }
        // Clearing the field after delivery means a later result cannot reach a callback that has
        // already been answered.
        mainActivity.fileCallback = null;
    }
}
