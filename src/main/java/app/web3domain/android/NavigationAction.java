/*
 * Runs a deferred action on one DomainRecord, chosen by kind. The action opens the domain's search
 * page, its browser page, or one of its website, profile or metadata URLs in the browser tab, or
 * shares a public link. Names placed in URLs go through URLEncoder with UTF-8, so a name "my site"
 * becomes "my+site".
 */
package app.web3domain.android;

import java.net.URLEncoder;

public final class NavigationAction implements a3.a_2 {
    public final int kind;
    public final DomainRecord target;
    public final MainActivity activity;

    public NavigationAction(MainActivity mainActivity, DomainRecord domainRecord, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.target = domainRecord;
    }

    @Override // a3.a_2
    public final Object b() {
        try {
            int kind = this.kind;
            DomainRecord domainRecord = this.target;
            MainActivity mainActivity = this.activity;
            switch (kind) {
                case 0: {
                    int marker = MainActivity.initMarker;
                    mainActivity.openPage("https://web3domain.app/search/?q=" + URLEncoder.encode(domainRecord.name, "UTF-8"), R.id.nav_browser);
                    break;
                }
                case 1: {
                    int marker = MainActivity.initMarker;
                    // The browser link inserts the locale path before "/browser/", while the
                    // search and share links use none.
                    mainActivity.openPage("https://web3domain.app" + mainActivity.localePath() + "/browser/" + URLEncoder.encode(domainRecord.name, "UTF-8"), R.id.nav_browser);
                    break;
                }
                case 2: {
                    int marker = MainActivity.initMarker;
                    // Kinds 2 to 4 pass the record's stored URLs unchanged, without encoding.
                    mainActivity.openPage(domainRecord.websiteUrl, R.id.nav_browser);
                    break;
                }
                case 3: {
                    int marker = MainActivity.initMarker;
                    mainActivity.openPage(domainRecord.profileUrl, R.id.nav_browser);
                    break;
                }
                case 4: {
                    int marker = MainActivity.initMarker;
                    mainActivity.openPage(domainRecord.metadataUrl, R.id.nav_browser);
                    break;
                }
                default: {
                    int marker = MainActivity.initMarker;
                    // The share link encodes the name into the path, as the browser link does.
                    mainActivity.shareLink(domainRecord.title, "https://web3domain.app/p/" + URLEncoder.encode(domainRecord.name, "UTF-8") + "/");
                    break;
                }
            }
            // Every kind returns the same q2.f_2.c value.
            return q2.f_2.c;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This constructor always sets kind 0, the search-page action.
     */
    public NavigationAction(DomainRecord domainRecord, MainActivity mainActivity) {
        this.kind = 0;
        this.target = domainRecord;
        this.activity = mainActivity;
    }

    // rethrows checked exceptions from URLEncoder without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
