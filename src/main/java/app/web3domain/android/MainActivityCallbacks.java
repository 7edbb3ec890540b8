/*
 * Collects several MainActivity callbacks in one class, each implementing one of four interfaces,
 * with kind choosing the behaviour of b(). a() handles the file chooser's activity result and
 * hands the parsed URIs to the WebView callback stored on the activity. b() either starts a
 * MainActivityTask or hides the offline layout and reloads. r() handles window insets: it hides
 * the bottom navigation while the keyboard is up and splits the padding between the root view and
 * the navigation.
 */
package app.web3domain.android;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.lifecycle.k0_2;

import m0.h1_2;

public final class MainActivityCallbacks implements f2.k_2, i1.j_2, m0.n_2, c.c_2 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // c.c_2
    public void a(Object obj) {
        c.b_2 result = (c.b_2) obj;
        int marker = MainActivity.initMarker;
        b3.e_2.e(result, "result");
        int resultCode = result.a;
        // Only result code -1, Activity.RESULT_OK, is parsed; any other code delivers null, which
        // tells the WebView the choice was cancelled.
        Uri[] parseResult = resultCode == -1 ? WebChromeClient.FileChooserParams.parseResult(resultCode, result.b) : null;
        MainActivity mainActivity = this.activity;
        ValueCallback<Uri[]> valueCallback = mainActivity.fileChooserCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(parseResult);
        }
        // Cleared after delivery so each chooser request gets exactly one answer and a later
        // result cannot reach a stale callback.
        mainActivity.fileChooserCallback = null;
    }

    @Override
    public void b() {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 1: {
                int marker = MainActivity.initMarker;
                // Kind 1 hands a new MainActivityTask to j3.n_2.g together with k0_2.e of the
                // activity.
                j3.n_2.g(k0_2.e(mainActivity), null, new MainActivityTask(mainActivity, null, 0), 3);
                return;
            }
            default: {
                // Every kind other than 1 does the offline retry: it hides the offline layout and
                // reloads the page.
                View view = mainActivity.offlineLayout;
                if (view != null) {
                    view.setVisibility(8);
                    WebView webView = mainActivity.webView;
                    if (webView != null) {
                        webView.reload();
                        return;
                    } else {
                        b3.e_2.g("webView");
                        throw null;
                    }
                }
                b3.e_2.g("offlineLayout");
                throw null;
            }
        }
    }

    @Override // m0.n_2
    public h1_2 r(View view, h1_2 insets) {
        int marker = MainActivity.initMarker;
        b3.e_2.e(view, "view");
        e0.c_2 barInsets = insets.a.f(7);
        b3.e_2.d(barInsets, "getInsets(...)");
        e0.c_2 imeInsets = insets.a.f(8);
        b3.e_2.d(imeInsets, "getInsets(...)");
        boolean imeVisible = insets.a.o(8);
        MainActivity mainActivity = this.activity;
        // the bottom navigation is hidden while the keyboard is shown
        int visibility = imeVisible ? 8 : 0;
        View bottomNav = mainActivity.bottomNav;
        if (bottomNav == null) {
            b3.e_2.g("bottomNav");
            throw null;
        }
        // Visibility is written only when it changes, so repeated inset passes do not toggle the
        // views again.
        if (bottomNav.getVisibility() != visibility) {
            View nav = mainActivity.bottomNav;
            if (nav == null) {
                b3.e_2.g("bottomNav");
                throw null;
            }
            nav.setVisibility(visibility);
            View divider = mainActivity.navDivider;
            if (divider == null) {
                b3.e_2.g("navDivider");
                throw null;
            }
            divider.setVisibility(visibility);
        }
        // The root view takes the left, top and right bar insets, and the keyboard inset at the
        // bottom only while the keyboard is visible.
        view.setPadding(barInsets.a, barInsets.b, barInsets.c, imeVisible ? imeInsets.d : 0);
        View paddedNav = mainActivity.bottomNav;
        if (paddedNav == null) {
            b3.e_2.g("bottomNav");
            throw null;
        }
        // The navigation takes the bottom bar inset only while the keyboard is hidden, so the
        // bottom space is never padded twice.
        paddedNav.setPadding(0, 0, 0, imeVisible ? 0 : barInsets.d);
        // Returns h1_2.b instead of the incoming insets.
        return h1_2.b;
    }
}
