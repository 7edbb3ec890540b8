/*
 * On tap, gives key-press haptic feedback and then passes the stored title and url to the
 * activity's copyToClipboard.
 */
package app.web3domain.android;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class LinkClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String title;
    public final String url;

    public LinkClickListener(MainActivity mainActivity, String linkTitle, String linkUrl) {
        this.activity = mainActivity;
        this.title = linkTitle;
        this.url = linkUrl;
    }

    @Override
    public final void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        this.activity.copyToClipboard(this.title, this.url);
    }
}
