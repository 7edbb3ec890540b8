/*
 * Routes clicks from many of the main screen's buttons to MainActivity, choosing the behaviour by
 * the kind number fixed at construction. The branches resolve names, open site pages under the
 * locale path, start wallet connections, move the WebView back, forward or reload it, toggle a
 * bookmark, and build two bottom sheets. The sheet buttons get SheetButtonListener,
 * SheetLinkListener or SheetContainerListener objects that share that sheet's dialog. Each branch
 * reads the activity's views and store when the click arrives, so they must be set first; a branch
 * that finds one null ends in a throw.
 */
package app.web3domain.android;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.c0;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves one button; the click handler reads both fields afresh on every click, so
 * the same activity can back many listeners with different kinds.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 18 each have a case, and any other value falls to
     * the offline-retry branch at the end.
     */
    public final int kind;
    public final MainActivity activity;

    public ActionClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0: {
                // Kind 0 resolves the resolver field's text exactly as typed, with no trimming
                // here.
                EditText editText = mainActivity.resolverInput;
                if (editText != null) {
                    mainActivity.resolveName(editText.getText().toString());
                    return;
                } else {
                    b3.e_2.g("resolverInput");
                    throw null;
                }
            }
            case 1: {
                int marker = MainActivity.initMarker;
                // Kinds 1 and 9 open the same exchange page, but only 9 gives haptic feedback
                // first.
                mainActivity.openPage("https://web3domain.app" + mainActivity.localePath() + "/exchange/", R.id.nav_exchange);
                return;
            }
            case 2: {
                int marker = MainActivity.initMarker;
                // Kinds 2 to 5 differ only in the wallet id string passed to connectWallet.
                mainActivity.connectWallet("metamask");
                return;
            }
            case 3: {
                int marker = MainActivity.initMarker;
                mainActivity.connectWallet("coinbase");
                return;
            }
            case 4: {
                int marker = MainActivity.initMarker;
                mainActivity.connectWallet("trust");
                return;
            }
            case 5: {
                int marker = MainActivity.initMarker;
                mainActivity.connectWallet("rainbow");
                return;
            }
            case 6: {
                int marker = MainActivity.initMarker;
                view.performHapticFeedback(1);
                mainActivity.runQuickAction();
                return;
            }
            case 7: {
                int marker = MainActivity.initMarker;
                view.performHapticFeedback(1);
                // Kind 7 builds the account sheet, fills the name and meta lines, wires its three
                // buttons to the dialog and shows it.
                u1.e_2 dialog = new u1.e_2(mainActivity);
                View sheet = mainActivity.getLayoutInflater().inflate(R.layout.sheet_account_menu, null);
                TextView usernameView = (TextView) sheet.findViewById(R.id.acct_sheet_username);
                String userName = mainActivity.account.userName;
                // Shows "Web3 Account" in place of the user name when i3.a_2.c0 holds for it.
                usernameView.setText(i3.a_2.c0(userName) ? "Web3 Account" : userName);
                // Meta parts go in this order: the subtitle if present, the XP count always, and
                // the domain count only when it is above zero. With xp 120 and domainCount 0, only
                // "120 XP" is added after any subtitle.
                s2.c_2 metaParts = new s2.c_2(10);
                if (!i3.a_2.c0(mainActivity.account.subtitle)) {
                    metaParts.add(mainActivity.account.subtitle);
                }
                metaParts.add(mainActivity.account.xp + " XP");
                int domainCount = mainActivity.account.domainCount;
                if (domainCount > 0) {
                    metaParts.add(domainCount + " domains");
                }
                Iterable parts = k2.d_2.h(metaParts);
                TextView metaView = (TextView) sheet.findViewById(R.id.acct_sheet_meta);
                // join the parts with bullets, without prefix or postfix
                String postfix = "";
                // 2 & 0x3e is 2, which is nonzero, so the prefix is ""; 4 & 0x3e is 4, so the
                // postfix also stays "". The text therefore gets no brackets.
                String prefix = (2 & 0x3e) != 0 ? "" : "[";
                if ((4 & 0x3e) == 0) {
                    postfix = "]";
                }
                b3.e_2.e(parts, "<this>");
                StringBuilder sb = new StringBuilder();
                sb.append((CharSequence) prefix);
                int count = 0;
                // The separator goes before every part except the first, so parts "120 XP" and "3
                // domains" give "120 XP • 3 domains".
                for (Object obj : parts) {
                    count++;
                    if (count > 1) {
                        sb.append((CharSequence) " • ");
                    }
                    // A null part takes the CharSequence path, and StringBuilder appends it as the
                    // text "null".
                    if (obj != null ? obj instanceof CharSequence : true) {
                        sb.append((CharSequence) obj);
                    } else if (obj instanceof Character) {
                        sb.append(((Character) obj).charValue());
                    } else {
                        sb.append((CharSequence) String.valueOf(obj));
                    }
                }
                sb.append((CharSequence) postfix);
                String meta = sb.toString();
                b3.e_2.d(meta, "toString(...)");
                metaView.setText(meta);
                ((Button) sheet.findViewById(R.id.acct_btn_dashboard)).setOnClickListener(new SheetButtonListener(dialog, mainActivity, 10));
                ((Button) sheet.findViewById(R.id.acct_btn_settings)).setOnClickListener(new SheetButtonListener(dialog, mainActivity, 11));
                ((Button) sheet.findViewById(R.id.acct_btn_logout)).setOnClickListener(new SheetButtonListener(dialog, mainActivity, 12));
                // The content view must be set before show, or the dialog would open empty.
                dialog.setContentView(sheet);
                dialog.show();
                return;
            }
            case 8: {
                int marker = MainActivity.initMarker;
                view.performHapticFeedback(1);
                mainActivity.openPage("https://web3domain.app" + mainActivity.localePath() + "/domains/", R.id.nav_browser);
                return;
            }
            case 9: {
                int marker = MainActivity.initMarker;
                view.performHapticFeedback(1);
                mainActivity.openPage("https://web3domain.app" + mainActivity.localePath() + "/exchange/", R.id.nav_exchange);
                return;
            }
            case 10: {
                TextView inputView = mainActivity.resolverInput;
                if (inputView != null) {
                    inputView.setText("coin");
                    mainActivity.resolveName("coin");
                    return;
                } else {
                    b3.e_2.g("resolverInput");
                    throw null;
                }
            }
            case 11: {
                int marker = MainActivity.initMarker;
                view.performHapticFeedback(1);
                mainActivity.openPage("https://web3domain.app" + mainActivity.localePath() + "/marketplace/", R.id.nav_browser);
                return;
            }
            case 12: {
                int marker = MainActivity.initMarker;
                view.performHapticFeedback(1);
                mainActivity.openPage("https://web3domain.app" + mainActivity.localePath() + "/stats/", R.id.nav_browser);
                return;
            }
            case 13: {
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    // Back happens only when the WebView has history; otherwise the click does
                    // nothing and gives no haptic feedback.
                    if (webView.canGoBack()) {
                        view.performHapticFeedback(1);
                        WebView currentWebView = mainActivity.webView;
                        if (currentWebView != null) {
                            currentWebView.goBack();
                            return;
                        } else {
                            b3.e_2.g("webView");
                            throw null;
                        }
                    }
                    return;
                }
                b3.e_2.g("webView");
                throw null;
            }
            case 14: {
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    // Kind 14 mirrors kind 13, going forward only when the WebView allows it.
                    if (webView.canGoForward()) {
                        view.performHapticFeedback(1);
                        WebView currentWebView = mainActivity.webView;
                        if (currentWebView != null) {
                            currentWebView.goForward();
                            return;
                        } else {
                            b3.e_2.g("webView");
                            throw null;
                        }
                    }
                    return;
                }
                b3.e_2.g("webView");
                throw null;
            }
            case 15:
                // Kind 15 toggles a bookmark for the current page and does nothing when i3.a_2.c0
                // holds for currentUrl.
                if (!i3.a_2.c0(mainActivity.currentUrl)) {
                    view.performHapticFeedback(1);
                    c0 store = mainActivity.store;
                    if (store != null) {
                        String title = mainActivity.currentTitle;
                        String url = mainActivity.currentUrl;
                        b3.e_2.e(title, "title");
                        b3.e_2.e(url, "url");
                        // Both sides of the comparison go through c0.y, so two URLs that yield the
                        // same key count as one bookmark.
                        String key = c0.y(url);
                        List list = store.x();
                        b3.e_2.e(list, "<this>");
                        // Changes are made on a copy of the stored list, which is then written
                        // back whole under "bookmarks_json".
                        ArrayList bookmarks = new ArrayList(list);
                        Iterator it = bookmarks.iterator();
                        int index = 0;
                        // Leaves index at the position of the first matching bookmark, or -1 when
                        // none matches.
                        while (true) {
                            if (!it.hasNext()) {
                                index = -1;
                                break;
                            } else if (c0.y(((LinkEntry) it.next()).url).equals(key)) {
                                break;
                            } else {
                                index++;
                            }
                        }
                        boolean added = true;
                        // An existing bookmark is removed and added becomes false; a new one is
                        // inserted at the front, so the list runs newest first.
                        if (index >= 0) {
                            bookmarks.remove(index);
                            added = false;
                        } else {
                            String trimmedTitle = i3.a_2.g0(title).toString();
                            String label = i3.a_2.f0(i3.a_2.c0(trimmedTitle) ? i3.a_2.d0(i3.a_2.d0(url, "https://"), "http://") : trimmedTitle, 44);
                            bookmarks.add(0, new LinkEntry(label, url));
                            // Keeps at most 30 entries: after inserting a 31st, subList(30, 31) is
                            // cleared, dropping the oldest entry.
                            if (bookmarks.size() > 30) {
                                bookmarks.subList(30, bookmarks.size()).clear();
                            }
                        }
                        // Saved before the two refresh calls run, so they are called after the new
                        // list is stored.
                        store.D("bookmarks_json", bookmarks);
                        mainActivity.refreshBookmarkState();
                        mainActivity.refreshBookmarkList();
                        // The toast text depends on whether the page was added or removed;
                        // duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(mainActivity, mainActivity.getString(added ? R.string.bookmark_added : R.string.bookmark_removed), 0).show();
                        return;
                    }
                    b3.e_2.g("store");
                    throw null;
                }
                return;
            case 16: {
                int marker = MainActivity.initMarker;
                view.performHapticFeedback(1);
                // Kind 16 builds the browser tools sheet: action buttons, account button, desktop
                // switch, and bookmark and history rows, all tied to one dialog.
                u1.e_2 dialog = new u1.e_2(mainActivity);
                View sheet = mainActivity.getLayoutInflater().inflate(R.layout.sheet_browser_tools, null);
                sheet.findViewById(R.id.sheet_btn_reload).setOnClickListener(new SheetButtonListener(dialog, mainActivity, 0));
                sheet.findViewById(R.id.sheet_btn_share).setOnClickListener(new SheetButtonListener(dialog, mainActivity, 1));
                sheet.findViewById(R.id.sheet_btn_copy).setOnClickListener(new SheetButtonListener(dialog, mainActivity, 2));
                sheet.findViewById(R.id.sheet_btn_external).setOnClickListener(new SheetButtonListener(dialog, mainActivity, 3));
                Button googleButton = (Button) sheet.findViewById(R.id.sheet_btn_google);
                Button logoutButton = (Button) sheet.findViewById(R.id.sheet_btn_logout);
                // A signed-in user sees the sign-out button labelled with the user name and no
                // Google button, and a signed-out user sees the reverse; 8 is View.GONE and 0 is
                // View.VISIBLE.
                if (mainActivity.account.signedIn) {
                    googleButton.setVisibility(8);
                    logoutButton.setVisibility(0);
                    logoutButton.setText(mainActivity.getString(R.string.acct_sign_out) + " (" + mainActivity.account.userName + ")");
                    logoutButton.setOnClickListener(new SheetButtonListener(dialog, mainActivity, 4));
                } else {
                    googleButton.setVisibility(0);
                    logoutButton.setVisibility(8);
                    googleButton.setOnClickListener(new SheetButtonListener(dialog, mainActivity, 5));
                }
                SwitchMaterial desktopSwitch = (SwitchMaterial) sheet.findViewById(R.id.sheet_switch_desktop);
                c0 store = mainActivity.store;
                if (store != null) {
                    // The switch takes its saved "desktop_mode" value (default false) before its
                    // listener is attached, so setting that value fires no change callback.
                    desktopSwitch.setChecked(((SharedPreferences) store.b).getBoolean("desktop_mode", false));
                    desktopSwitch.setOnCheckedChangeListener(new ActivityCheckedListener(mainActivity, 0));
                    ((Button) sheet.findViewById(R.id.sheet_btn_lang)).setOnClickListener(new SheetButtonListener(dialog, mainActivity, 6));
                    ViewGroup bookmarksContainer = (LinearLayout) sheet.findViewById(R.id.sheet_bookmarks_container);
                    c0 bookmarkStore = mainActivity.store;
                    if (bookmarkStore != null) {
                        // Each stored bookmark becomes a row whose listener, with kind 0, shares
                        // this sheet's dialog.
                        Iterator bookmarkIterator = r2.e_2.B0(bookmarkStore.x()).iterator();
                        while (bookmarkIterator.hasNext()) {
                            LinkEntry bookmark = (LinkEntry) bookmarkIterator.next();
                            bookmarksContainer.addView(mainActivity.createLinkRow(bookmark.title, bookmark.url, new SheetLinkListener(dialog, mainActivity, bookmark, 0)));
                        }
                        ViewGroup historyContainer = (LinearLayout) sheet.findViewById(R.id.sheet_history_container);
                        c0 historyStore = mainActivity.store;
                        if (historyStore != null) {
                            String historyJson = ((SharedPreferences) historyStore.b).getString("history_json", null);
                            // With no saved "history_json" string, r2.m_2.a is used and no history
                            // rows are added.
                            Iterator historyIterator = r2.e_2.B0(historyJson == null ? r2.m_2.a : c0.B(historyJson)).iterator();
                            while (historyIterator.hasNext()) {
                                LinkEntry entry = (LinkEntry) historyIterator.next();
                                historyContainer.addView(mainActivity.createLinkRow(entry.title, entry.url, new SheetLinkListener(dialog, mainActivity, entry, 1)));
                            }
                            // The clear-history button gets the history container so it can act on
                            // the rows shown in this sheet.
                            sheet.findViewById(R.id.sheet_btn_clear_history).setOnClickListener(new SheetContainerListener(mainActivity, historyContainer, 0));
                            dialog.setContentView(sheet);
                            dialog.show();
                            return;
                        }
                        b3.e_2.g("store");
                        throw null;
                    }
                    b3.e_2.g("store");
                    throw null;
                }
                b3.e_2.g("store");
                throw null;
            }
            case 17: {
                TextView inputView = mainActivity.resolverInput;
                if (inputView != null) {
                    // Kinds 10, 17 and 18 put a fixed name into the resolver field before
                    // resolving it, so the field shows what was looked up.
                    inputView.setText("modern");
                    mainActivity.resolveName("modern");
                    return;
                } else {
                    b3.e_2.g("resolverInput");
                    throw null;
                }
            }
            case 18: {
                TextView inputView = mainActivity.resolverInput;
                if (inputView != null) {
                    inputView.setText("agent");
                    mainActivity.resolveName("agent");
                    return;
                } else {
                    b3.e_2.g("resolverInput");
                    throw null;
                }
            }
            default: {
                // The fallback branch hides the offline layout, then loads currentUrl again when
                // c0 does not hold for it, and otherwise reloads the WebView.
                View offlineView = mainActivity.offlineLayout;
                if (offlineView != null) {
                    offlineView.setVisibility(8);
                    if (!i3.a_2.c0(mainActivity.currentUrl)) {
                        WebView webView = mainActivity.webView;
                        if (webView != null) {
                            webView.loadUrl(mainActivity.currentUrl);
                            return;
                        } else {
                            b3.e_2.g("webView");
                            throw null;
                        }
                    }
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
}
