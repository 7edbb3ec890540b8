/*
 * Passes WebView page events back to MainActivity. Loading progress drives the progress bar and
 * ends the pull-to-refresh spinner, and page titles update pageTitle. File-input requests go
 * through the activity's file chooser launcher. The activity's fileCallback holds at most one
 * pending chooser callback at a time.
 */
package app.web3domain.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ChromeClientHandler extends WebChromeClient {
    public final MainActivity activity;

    public ChromeClientHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        // Only progress from 1 to 99 shows the bar and sets its value. For example, 45 shows the
        // bar at 45, while 0 or 100 hides it and stops the refresh spinner.
        if (1 <= progress && progress < 100) {
            View progressView = activity.browserProgress;
            // Each view check throws an uninitialized-property error if the activity has not bound
            // that view yet.
            if (progressView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("browserProgress");
                throw null;
            }
            progressView.setVisibility(View.VISIBLE);
            ProgressBar progressBar = activity.browserProgress;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("browserProgress");
                throw null;
            }
            progressBar.setProgress(progress);
            return;
        }
        // Reached for any progress outside 1 to 99, including a finished load at 100.
        View progressView = activity.browserProgress;
        if (progressView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("browserProgress");
            throw null;
        }
        progressView.setVisibility(View.GONE);
        SwipeRefreshLayout swipeRefreshLayout = activity.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            throw null;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        // A null or blank title keeps the previous pageTitle.
        if (title != null && !StringsKt.isBlank(title)) {
            this.activity.pageTitle = title;
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // An earlier pending callback is answered with null first, so WebView is not left waiting
        // on a request that is about to be replaced.
        ValueCallback previousCallback = activity.fileCallback;
        if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
        }
        activity.fileCallback = valueCallback;
        try {
            Intent chooserIntent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
            // When params are absent or yield no intent, the code falls back to picking any
            // openable file of any MIME type.
            if (chooserIntent == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                chooserIntent = intent;
            }
            activity.fileChooserLauncher.launch(chooserIntent);
            // Returning true tells WebView that the app now owns the callback and will answer it.
            return true;
        } catch (Exception e) {
            // If launching throws, the stored callback is dropped and false reports the request as
            // not handled.
            activity.fileCallback = null;
            return false;
        }
    }
}
