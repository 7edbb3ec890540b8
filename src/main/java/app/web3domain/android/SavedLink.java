/*
 * Records one visited or bookmarked page as title, URL and creation time in milliseconds. The
 * two-argument constructor stamps the current clock time; the three-argument one restores a stored
 * time.
 */
package app.web3domain.android;

import kotlin.jvm.internal.Intrinsics;

/** A saved link for the history and bookmarks. */
public final class SavedLink {
    /**
     * May be null; equals and hashCode both allow a missing title.
     */
    public final String title;
    public final String url;
    public final long timestamp;

    public SavedLink(String title, String url) {
        // Stamps System.currentTimeMillis(), so two links made from the same title and URL a
        // millisecond apart are not equal.
        this(title, url, System.currentTimeMillis());
    }

    public SavedLink(String title, String url, long timestamp) {
        // url must be non-null, which lets hashCode call url.hashCode without a guard.
        Intrinsics.checkNotNullParameter(url, "url");
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedLink)) {
            return false;
        }
        SavedLink savedLink = (SavedLink) obj;
        // The timestamp is part of identity, so the same page saved twice at different times
        // counts as two links.
        if (Intrinsics.areEqual(this.title, savedLink.title)) {
            return Intrinsics.areEqual(this.url, savedLink.url) && this.timestamp == savedLink.timestamp;
        }
        return false;
    }

    public final int hashCode() {
        int result = (this.title == null ? 0 : this.title.hashCode()) * 31;
        result = (this.url.hashCode() + result) * 31;
        return Long.hashCode(this.timestamp) + result;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SavedLink(title=");
        sb.append(this.title);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(")");
        return sb.toString();
    }
}
