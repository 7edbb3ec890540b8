/*
 * Refreshes the home screen. It fetches live domains and then the session on the IO dispatcher.
 * Back on the caller's dispatcher, it stores the session, rebuilds the market strip with one chip
 * per domain or a placeholder, re-renders bookmarks, and stops the refresh spinner. The view work
 * after each withContext needs the caller to be on the main thread.
 */
package app.web3domain.android

import android.graphics.Color
import android.webkit.CookieManager
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LoadMarketsTask {
    suspend fun loadMarkets(activity: MainActivity) {
        val cookies = CookieManager.getInstance().getCookie("https://portal.example")
        // The two fetches run one after the other, not in parallel.
        val domains = withContext(Dispatchers.IO) {
            TickerFetcher.fetchLiveDomains()
        }
        val session = withContext(Dispatchers.IO) {
            AuthClient.fetchSession(cookies)
        }
        activity.session = session
        activity.refreshHomeUser()

        // Clearing the strip first keeps repeated refreshes from piling up duplicate chips.
        activity.homeMarketsContainer.removeAllViews()
        if (domains.isEmpty()) {
            // Shown when no domains came back. Its padding is in raw pixels, while the chips below
            // scale by density.
            val empty = TextView(activity).apply {
                text = activity.getString(R.string.coming_soon_domains)
                setTextColor(Color.parseColor("#94A3B8"))
                textSize = 12f
                background = activity.getDrawable(R.drawable.bg_card_dark)
                setPadding(36, 26, 36, 26)
            }
            activity.homeMarketsContainer.addView(empty)
        } else {
            // Converts dp values to pixels. For example, at density 2.0 the 148 dp width becomes
            // 296 px and the 10 dp margin becomes 20 px.
            val density = activity.resources.displayMetrics.density
            domains.forEach { domain ->
                val chip = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    background = activity.getDrawable(R.drawable.bg_domain_badge)
                    setPadding((14 * density).toInt(), (12 * density).toInt(), (14 * density).toInt(), (12 * density).toInt())
                    layoutParams = LinearLayout.LayoutParams((148 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        marginEnd = (10 * density).toInt()
                    }
                    isClickable = true
                    isFocusable = true
                    // Every chip opens the same page, whichever domain it shows.
                    setOnClickListener {
                        activity.navigateWeb("https://portal.example/dripapp/")
                    }
                }
                val symbol = TextView(activity).apply {
                    // The first "$" is a literal, so a symbol of "ABC" is shown as "$ABC".
                    text = "$${domain.symbol}"
                    setTextColor(Color.parseColor("#FCD34D"))
                    textSize = 14f
                    typeface = android.graphics.Typeface.create(android.graphics.Typeface.MONOSPACE, android.graphics.Typeface.BOLD)
                }
                val tld = TextView(activity).apply {
                    text = ".${domain.tldName}"
                    setTextColor(Color.parseColor("#67E8F9"))
                    textSize = 11f
                    typeface = android.graphics.Typeface.MONOSPACE
                }
                val cap = TextView(activity).apply {
                    text = "${domain.marketCapEth} ETH"
                    setTextColor(Color.parseColor("#F8FAFC"))
                    textSize = 12f
                    typeface = android.graphics.Typeface.create(android.graphics.Typeface.MONOSPACE, android.graphics.Typeface.BOLD)
                    setPadding(0, (8 * density).toInt(), 0, 0)
                }
                val usd = TextView(activity).apply {
                    text = domain.marketCapUsd
                    setTextColor(Color.parseColor("#34D399"))
                    textSize = 11f
                    typeface = android.graphics.Typeface.MONOSPACE
                }
                // The child order sets the top-to-bottom order of the vertical chip: symbol, tld,
                // ETH cap, then USD cap.
                chip.addView(symbol)
                chip.addView(tld)
                chip.addView(cap)
                chip.addView(usd)
                activity.homeMarketsContainer.addView(chip)
            }
        }

        activity.renderBookmarks()
        // The spinner is cleared only after the strip and bookmarks have been rebuilt.
        activity.homeSwipeRefresh.isRefreshing = false
    }
}
