/*
 * Reacts to the activity's WebView events by editing the activity's state directly. When a page
 * finishes, it clears the loading indicators and makes the URL current. It then moves the page to
 * the front of a history list of at most 25 entries, one per normalized URL, saved as JSON under
 * "history_json", and launches RefreshSessionTask for dashboard or account URLs. A main-frame load
 * error shows the offline layout. Navigation requests are sorted by scheme and host into the auth
 * callback, external apps, the web3 resolver, the login flow, Custom Tabs or the WebView itself.
 */
package app.web3domain.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import storage.HistoryStore;

/**
 * Drives the main WebView. It records page history, refreshes the session on dashboard and account
 * pages, and sends non-web links to other apps.
 */
public final class MainWebViewClient extends WebViewClient {
    /**
     * The client reads and writes this activity's views and fields directly: the refresh spinner,
     * progress bar, offline layout, current URL, history store and app host. They must be set
     * before the WebView starts calling back.
     */
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The loading indicators are cleared before the blank-URL check, so they stop even for
        // pages with no usable URL.
        activity.swipeRefresh.setRefreshing(false);
        activity.browserProgress.setVisibility(View.GONE);

        if (url == null || StringsKt.isBlank(url)) {
            return;
        }
        // Only non-blank URLs become the current URL and reach updateBrowserChrome.
        activity.currentUrl = url;
        activity.updateBrowserChrome(url);

        HistoryStore store = activity.store;
        // A null title falls back to the full URL, which is not blank here, so the scheme-stripped
        // label below is used only when the page reports a blank title such as spaces.
        String title = view != null ? view.getTitle() : null;
        if (title == null) {
            title = url;
        }

        // about: pages and any URL containing /auth/mobile/ are never recorded in history.
        if (!StringsKt.isBlank(url) && !StringsKt.startsWith(url, "about:", false) && !StringsKt.contains(url, "/auth/mobile/", false)) {
            // Entries count as the same page when normalizeUrl gives them equal keys, not when their raw
            // URLs match.
            String key = HistoryStore.normalizeUrl(url);
            // The list is read straight from the store's preferences. A missing key gives an empty
            // list, so the first saved page starts a new history.
            String historyJson = store.prefs.getString("history_json", null);
            List list;
            if (historyJson == null) {
                list = CollectionsKt.emptyList();
            } else {
                list = HistoryStore.parseEntries(historyJson);
            }

            // Drop earlier entries for the same page, keeping the order of the rest
            ArrayList entries = new ArrayList(list);
            // write is where the next kept entry goes. Each kept entry is moved down to it, so
            // [A, B, A2] with key(A2)==key(A) ends with B at 0 and write=1.
            int write = 0;
            // getLastIndex is -1 for an empty list, which skips the compaction loop entirely.
            int lastIndex = CollectionsKt.getLastIndex(entries);
            if (lastIndex >= 0) {
                int read = 0;
                while (true) {
                    SavedLink entry = (SavedLink) entries.get(read);
                    if (!HistoryStore.normalizeUrl(entry.url).equals(key)) {
                        if (write != read) {
                            entries.set(write, entries.get(read));
                        }
                        write++;
                    }
                    if (read == lastIndex) {
                        break;
                    }
                    read++;
                }
            }
            // This removes the stale tail from index write to the end, working backwards from the
            // last element.
            if (write < entries.size()) {
                int last = CollectionsKt.getLastIndex(entries);
                if (write <= last) {
                    while (true) {
                        // With write=1 and three entries, this removes index 2 and then index 1,
                        // leaving [B].
                        entries.remove(last);
                        if (last == write) {
                            break;
                        } else {
                            last--;
                        }
                    }
                }
            }
            String label = StringsKt.trim(title).toString();
            if (StringsKt.isBlank(label)) {
                label = StringsKt.take(StringsKt.removePrefix(StringsKt.removePrefix(url, "https://"), "http://"), 48);
            } else {
                label = StringsKt.take(label, 48);
            }

            // The newest entry goes first. With 25 kept entries plus this one, the trim below
            // drops the 26th, which is the oldest.
            entries.add(0, new SavedLink(label, url));
            if (entries.size() > 25) {
                entries.subList(25, entries.size()).clear();
            }
            store.saveEntries("history_json", entries);
        }

        // Dashboard and account pages refresh the session through RefreshSessionTask.
        if (StringsKt.contains(url, "/dashboard", false) || StringsKt.contains(url, "/accounts/", false)) {
            // The match is a substring test on the whole URL, query included, and it fires on
            // every finish, reloads too. The coroutine runs in the activity's lifecycle scope, so
            // it is cancelled when the activity is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RefreshSessionTask.INSTANCE.refreshSession(activity, continuation));
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures show the offline layout; failed subresources are ignored, and a
        // null request is treated as not main-frame.
        if (request != null && request.isForMainFrame()) {
            activity.swipeRefresh.setRefreshing(false);
            activity.browserProgress.setVisibility(View.GONE);
            activity.offlineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning false lets the WebView load the URL itself, and true means the app handled it. The
     * checks run in order, and the first match wins.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null) {
            return false;
        }
        Uri uri = request.getUrl();
        if (uri == null) {
            return false;
        }
        // Hosts are lowercased before comparison but appHost is not, so the login-path match works
        // only if appHost is stored in lowercase.
        String canonicalDomain = activity.appHost;
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        String lowerScheme = scheme.toLowerCase(Locale.US);
        String host = uri.getHost();
        String currentHost = "";
        if (host != null) {
            currentHost = host.toLowerCase(Locale.US);
        }
        String path = uri.getPath();
        if (path == null) {
            path = "";
        }

        if (lowerScheme.equals("web3domain") && currentHost.equals("auth-callback")) {
            activity.handleAuthCallback(uri);
            return true;
        }
        List<String> schemes = CollectionsKt.listOf("metamask", "wc", "ethereum", "intent", "coinbasewallet", "cbwallet", "trust", "rainbow", "mailto", "tel");
        // A parse failure or a missing app shows a toast. The link is still reported as handled,
        // so the WebView does not try to load a scheme it cannot open.
        if (schemes.contains(lowerScheme)) {
            try {
                Intent intent;
                if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("intent")) {
                    // URI_INTENT_SCHEME parses the "intent:" URI syntax.
                    intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    // Web links may only reach browsable activities, never a given component
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(R.string.err_no_wallet_app), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (lowerScheme.equals("web3")) {
            String web3Host = uri.getHost();
            if (web3Host == null) {
                // An opaque URI such as web3:name/page has no host, so the name is the
                // scheme-specific part up to the first slash. web3:name with no slash gives name.
                String ssp = uri.getSchemeSpecificPart();
                web3Host = StringsKt.substringBefore(ssp, '/', ssp);
            }
            activity.openResolver(web3Host);
            return true;
        }
        // Any scheme passes this test, not only https. The login path goes to startGoogleLogin,
        // with next defaulting to /dashboard/.
        if ((currentHost.equals(canonicalDomain) || currentHost.equals("www." + canonicalDomain)) && StringsKt.startsWith(path, "/accounts/google/login", false)) {
            String nextParam = uri.getQueryParameter("next");
            if (nextParam == null) {
                nextParam = "/dashboard/";
            }
            activity.startGoogleLogin(nextParam);
            return true;
        }
        List<String> authHosts = CollectionsKt.listOf("accounts.google.com", "checkout.stripe.com", "metamask.app.link", "go.cb-w.com", "link.trustwallet.com", "rnbwapp.com");
        // Listed hosts open in a Custom Tab whatever their scheme.
        if (authHosts.contains(currentHost)) {
            activity.openCustomTab(uri);
            return true;
        }
        // Only plain web links not caught above stay in the WebView. Any other scheme, including
        // web3domain with a host other than auth-callback, goes to openCustomTab.
        if (lowerScheme.equals("https") || lowerScheme.equals("http")) {
            return false;
        }
        activity.openCustomTab(uri);
        return true;
    }
}
