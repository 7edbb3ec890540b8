package storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.web3domain.android.SavedLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's preferences, with its saved addresses kept in them as JSON lists: bookmarks under
 * bookmarks_json and page history under history_json. Entries are the same page when their
 * normalized URLs match.
 */
public final class HistoryStore {
    public final SharedPreferences prefs;

    public HistoryStore(Context context) {
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The key under which two URLs count as the same page: trimmed, lower-cased, no trailing '/'. */
    public static String normalizeUrl(String url) {
        String key = url.trim().toLowerCase(Locale.US);
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    /** Reads a stored list; text that is not a JSON array gives an empty list. */
    public static List<SavedLink> parseEntries(String json) {
        List<SavedLink> entries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && !item.optString("url", "").isEmpty()) {
                    entries.add(new SavedLink(item.optString("title", ""), item.optString("url"), item.optLong("timestamp", 0L)));
                }
            }
        } catch (JSONException e) {
            // A damaged list reads as empty rather than breaking the screens that show it.
        }
        return entries;
    }

    public List<SavedLink> bookmarks() {
        String json = prefs.getString("bookmarks_json", null);
        return json == null ? new ArrayList<>() : parseEntries(json);
    }

    /** Stores the list as JSON under key, replacing what was there. */
    public void saveEntries(String key, List<SavedLink> entries) {
        JSONArray array = new JSONArray();
        try {
            for (SavedLink entry : entries) {
                array.put(new JSONObject().put("title", entry.title).put("url", entry.url).put("timestamp", entry.timestamp));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(key, array.toString()).apply();
    }

    /**
     * Removes the page from the bookmarks when it is there, else adds it first, labelled with the
     * trimmed title (or the URL without its scheme when the title is blank) cut at 44 characters;
     * the list keeps at most 30. Returns whether the page was added.
     */
    public boolean toggleBookmark(String title, String url) {
        String key = normalizeUrl(url);
        List<SavedLink> bookmarks = bookmarks();
        for (int i = 0; i < bookmarks.size(); i++) {
            if (normalizeUrl(bookmarks.get(i).url).equals(key)) {
                bookmarks.remove(i);
                saveEntries("bookmarks_json", bookmarks);
                return false;
            }
        }
        String label = title.trim();
        if (label.isEmpty()) {
            label = url.replaceFirst("^https://", "").replaceFirst("^http://", "");
        }
        bookmarks.add(0, new SavedLink(label.length() > 44 ? label.substring(0, 44) : label, url));
        while (bookmarks.size() > 30) {
            bookmarks.remove(bookmarks.size() - 1);
        }
        saveEntries("bookmarks_json", bookmarks);
        return true;
    }
}
