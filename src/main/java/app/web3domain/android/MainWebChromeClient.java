/*
 * Connects WebView page events to the owning activity's UI. Progress updates drive the activity's
 * progress bar and end its swipe-refresh spinner, titles update its stored page title, and
 * file-input requests open a chooser through the activity's launcher. Its only state is the
 * activity reference; all shared state lives in activity fields.
 */
package app.web3domain.android;

import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Progress bar, page title and file chooser for the main WebView. */
public final class MainWebChromeClient extends WebChromeClient {
    /**
     * The owning activity. This client reads and writes browserProgress, swipeRefresh, pageTitle,
     * fileCallback and fileChooserLauncher on it.
     */
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // Only 1 through 99 counts as loading; 0, 100 and anything outside that range fall through
        // to the finished branch.
        if (1 <= progress && progress < 100) {
            View progressView = activity.browserProgress;
            if (progressView == null) {
                // An unset field throws an uninitialized-property error naming browserProgress. The
                // throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("browserProgress");
                throw null;
            }
            progressView.setVisibility(View.VISIBLE);
            // Re-read from the activity and checked again rather than reusing progressView.
            ProgressBar progressBar = activity.browserProgress;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("browserProgress");
                throw null;
            }
            progressBar.setProgress(progress);
            return;
        }
        // Finished branch: hides the bar and clears the pull-to-refresh spinner, so a refresh
        // started by swiping ends when the page reaches 100.
        View progressView = activity.browserProgress;
        if (progressView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("browserProgress");
            throw null;
        }
        progressView.setVisibility(View.GONE);
        SwipeRefreshLayout swipe = activity.swipeRefresh;
        if (swipe == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            throw null;
        }
        swipe.setRefreshing(false);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // A null title is ignored, as is a blank one, so pageTitle keeps its previous
        // value.
        if (title == null || StringsKt.isBlank(title)) {
            return;
        }
        activity.pageTitle = title;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback callback, WebChromeClient.FileChooserParams params) {
        // Only one chooser may be pending; an earlier callback is answered with null first so the
        // page waiting on it is released with no files.
        ValueCallback previous = activity.fileCallback;
        if (previous != null) {
            previous.onReceiveValue(null);
        }
        // Stored before launching so the activity can find the callback when the chooser result
        // arrives.
        activity.fileCallback = callback;
        try {
            Intent intent;
            // Falls back to a plain GET_CONTENT request for any openable file type when the page
            // supplies no params or they produce no intent.
            if (params == null || (intent = params.createIntent()) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
            }
            activity.fileChooserLauncher.launch(intent);
            // Returning true promises that the stored callback will be answered later.
            return true;
        } catch (Exception e) {
            // On any launch failure the stored callback is dropped and false is returned, so the
            // WebView knows no chooser was shown.
            activity.fileCallback = null;
            return false;
        }
    }
}
