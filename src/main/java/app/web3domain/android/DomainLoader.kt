/*
 * Builds the app's home market cards, session state and domain lookup results from background
 * fetches. A single coroutine body object picks one of three paths by its integer kind. Each path
 * fetches on the IO dispatcher through withContext, casts the untyped result, then writes to views
 * and fields owned by the activity. Those writes run after withContext returns, in the caller's
 * context, so the coroutine has to be launched on the main thread for the view updates to be
 * legal.
 */
package app.web3domain.android

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Coroutine body: loads the home markets (kind 0), refreshes the session (kind 1) or resolves a domain (any other kind).
class DomainLoader(private val kind: Int, private val activity: MainActivity, private val data: Any? = null) : suspend CoroutineScope.() -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            when (kind) {
                0 -> {
                // The cookie string for the fixed service URL is passed to the session request, so
                // the request carries whatever cookies the WebView stored for that host; the value
                // is null if none exist.
                val cookies = CookieManager.getInstance().getCookie("https://app-service.example")
                // Each withContext suspends until its block finishes, so the ticker fetch
                // completes before the session fetch starts; the two calls run one after the
                // other, not in parallel.
                val tickerDeferred = withContext(Dispatchers.IO, TickerFetchTask())
                val sessionDeferred = withContext(Dispatchers.IO, ApiRequestTask(cookies, 1))
                // Both results come back untyped and are cast here; a result of another type
                // throws ClassCastException before any view is touched.
                val tickers = tickerDeferred as List<TickerEntry>
                val session = sessionDeferred as SessionInfo?
                activity.sessionInfo = session
                MainActivity.applySession(activity)
                // The container is cleared first so a pull-to-refresh replaces the cards rather
                // than appending a second set.
                activity.homeMarketsContainer.removeAllViews()
                // An empty ticker list shows one placeholder row; its padding is in raw pixels,
                // unlike the density-scaled card sizes below.
                if (tickers.isEmpty()) {
                    val emptyText = TextView(activity).apply {
                        text = activity.getString(R.string.home_markets_loading)
                        setTextColor(Color.parseColor("#94A3B8"))
                        textSize = 12f
                        background = activity.getDrawable(R.drawable.bg_dark_row)
                        setPadding(36, 26, 36, 26)
                    }
                    activity.homeMarketsContainer.addView(emptyText)
                } else {
                    // Dimensions below are in dp, multiplied by density and truncated; at density
                    // 2.0 a card is 296 px wide with 28 px side padding, 24 px top and bottom
                    // padding and a 20 px end margin.
                    val density = activity.resources.displayMetrics.density
                    for (ticker in tickers) {
                        val row = LinearLayout(activity).apply {
                            orientation = LinearLayout.VERTICAL
                            background = activity.getDrawable(R.drawable.bg_glass_card)
                            setPadding((14 * density).toInt(), (12 * density).toInt(), (14 * density).toInt(), (12 * density).toInt())
                            val params = LinearLayout.LayoutParams(
                                (148 * density).toInt(),
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            params.marginEnd = (10 * density).toInt()
                            layoutParams = params
                            isClickable = true
                            isFocusable = true
                            // Each card's listener is built with its own ticker, so a tap acts on
                            // that card's entry and not on the last one in the loop.
                            setOnClickListener(MainClickListener(ticker, activity))
                        }
                        val priceText = TextView(activity).apply {
                            text = "$" + ticker.price
                            setTextColor(Color.parseColor("#FCD34D"))
                            textSize = 14f
                            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
                        }
                        val symbolText = TextView(activity).apply {
                            text = "." + ticker.symbol
                            setTextColor(Color.parseColor("#67E8F9"))
                            textSize = 11f
                            typeface = Typeface.MONOSPACE
                        }
                        val ethText = TextView(activity).apply {
                            text = ticker.eth + " ETH"
                            setTextColor(Color.parseColor("#F8FAFC"))
                            textSize = 12f
                            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
                            setPadding(0, (8 * density).toInt(), 0, 0)
                        }
                        val changeText = TextView(activity).apply {
                            text = ticker.change
                            setTextColor(Color.parseColor("#34D399"))
                            textSize = 11f
                            typeface = Typeface.MONOSPACE
                        }
                        // Children are added in this order and stack vertically: price, symbol,
                        // ETH amount, change.
                        row.addView(priceText)
                        row.addView(symbolText)
                        row.addView(ethText)
                        row.addView(changeText)
                        activity.homeMarketsContainer.addView(row)
                    }
                }
                // The layout refresh and the stop of the swipe spinner run on both the empty and
                // the filled branch, once all cards are added.
                activity.refreshLayout()
                activity.homeSwipeRefresh.isRefreshing = false
            }
                // Kind 1 only refreshes the session with request mode 2; it leaves the market
                // cards as they are and does not touch the refresh spinner.
                1 -> {
                val cookies = CookieManager.getInstance().getCookie("https://app-service.example")
                val sessionDeferred = withContext(Dispatchers.IO, ApiRequestTask(cookies, 2))
                val session = sessionDeferred as SessionInfo?
                activity.sessionInfo = session
                MainActivity.applySession(activity)
            }
                else -> {
                // Any other kind is a domain lookup, so data must be a String here, or the cast
                // throws before the request starts.
                val domainInfo = withContext(Dispatchers.IO, ApiRequestTask(data as String, 3))
                val info = domainInfo as DomainInfo
                // Every resolver view is reset before the new result is shown, so rows, buttons,
                // banners and badges from an earlier lookup never carry over.
                activity.resolverLoading.visibility = View.GONE
                activity.resolverResultCard.visibility = View.VISIBLE
                activity.resolverAddressesContainer.removeAllViews()
                activity.resolverActionsContainer.removeAllViews()
                activity.resolverWarningBanner.visibility = View.GONE
                activity.resolverBioText.visibility = View.GONE
                activity.resolverTrustBadge.visibility = View.GONE
                activity.resolverDomainTitle.text = info.name
                // The cases are checked in order: an error message wins even when the other flags
                // are set, then an unregistered domain, then a registered one.
                if (info.errorMessage != null) {
                    activity.resolverStatusBadge.text = activity.getString(R.string.status_error)
                    activity.resolverStatusBadge.setTextColor(Color.parseColor("#FDA4AF"))
                    activity.resolverProofBadge.visibility = View.GONE
                    activity.resolverProofDetails.text = info.errorMessage
                } else if (!info.available) {
                    activity.resolverStatusBadge.text = activity.getString(R.string.status_available)
                    activity.resolverStatusBadge.setTextColor(Color.parseColor("#6EE7B7"))
                    activity.resolverProofBadge.visibility = View.GONE
                    activity.resolverProofDetails.text = activity.getString(R.string.resolver_available_desc)
                    // An available domain gets only the register button, built with the info and
                    // the activity.
                    activity.addButton(activity.getString(R.string.btn_register_now), true, ResolverActionListener(info, activity))
                } else {
                    val isFrozen = info.frozen
                    // Frozen is checked before TLD, so a frozen top-level domain shows the frozen
                    // status.
                    activity.resolverStatusBadge.text = when {
                        isFrozen -> activity.getString(R.string.status_frozen)
                        info.isTld -> activity.getString(R.string.status_verified_tld)
                        else -> activity.getString(R.string.status_verified_sld)
                    }
                    if (isFrozen) {
                        activity.resolverStatusBadge.setTextColor(Color.parseColor("#FDA4AF"))
                    } else {
                        activity.resolverStatusBadge.setTextColor(Color.parseColor("#67E8F9"))
                    }
                    val trustScore = info.trustScore
                    // The trust badge appears only when a score exists; a missing grade shows as
                    // "A".
                    if (trustScore != null) {
                        activity.resolverTrustBadge.visibility = View.VISIBLE
                        activity.resolverTrustBadge.text = activity.getString(R.string.resolver_trust_score, trustScore, info.trustGrade ?: "A")
                    }
                    if (isFrozen || info.killSwitch) {
                        activity.resolverWarningBanner.visibility = View.VISIBLE
                        // When a domain is both frozen and kill-switched, only the frozen warning
                        // shows; a null kill-switch reason is passed as an empty string.
                        activity.resolverWarningBanner.text = if (isFrozen) {
                            activity.getString(R.string.warning_domain_frozen)
                        } else {
                            val reason = info.killSwitchReason
                            activity.getString(R.string.warning_kill_switch, reason ?: "")
                        }
                    }
                    activity.resolverProofBadge.visibility = View.VISIBLE
                    if (info.onChainVerified) {
                        // A missing chain name is shown as "Base".
                        activity.resolverProofBadge.text = activity.getString(R.string.proof_verified_onchain, info.chainName ?: "Base")
                        activity.resolverProofBadge.setTextColor(Color.parseColor("#6EE7B7"))
                        val proofAddr = info.proofAddress
                        val shortProof = proofAddr?.let { MainActivity.formatAddress(it) } ?: "-"
                        val address = info.address
                        // The address keeps its first 14 characters between a "#" and "..."; for
                        // example "0x1234567890abcdef" becomes "#0x1234567890ab...". A null
                        // address shows "-".
                        val shortAddress = if (address == null) "-" else "#${address.take(14)}..."
                        activity.resolverProofDetails.text = activity.getString(R.string.proof_owner_line, shortProof, shortAddress)
                    } else {
                        activity.resolverProofBadge.text = activity.getString(R.string.proof_pending_onchain)
                        activity.resolverProofBadge.setTextColor(Color.parseColor("#FCD34D"))
                        val owner = info.owner
                        val shortOwner = owner?.let { MainActivity.formatAddress(it) } ?: "-"
                        // A supplied ownerOnlyText replaces the formatted owner line entirely.
                        activity.resolverProofDetails.text = info.ownerOnlyText ?: activity.getString(R.string.proof_owner_only, shortOwner)
                    }
                    val bio = info.bio
                    if (!bio.isNullOrBlank()) {
                        activity.resolverBioText.visibility = View.VISIBLE
                        activity.resolverBioText.text = bio
                    }
                    // Rows are added only for non-blank values and always appear in this order:
                    // ETH, BTC, SOL, owner wallet, then AI agent.
                    if (!info.ethereum.isNullOrBlank()) {
                        activity.addRow("ETHEREUM / BASE (ETH)", info.ethereum)
                    }
                    if (!info.bitcoin.isNullOrBlank()) {
                        activity.addRow("BITCOIN (BTC)", info.bitcoin)
                    }
                    if (!info.solana.isNullOrBlank()) {
                        activity.addRow("SOLANA (SOL)", info.solana)
                    }
                    if (!info.owner.isNullOrBlank()) {
                        activity.addRow(activity.getString(R.string.label_owner_wallet), info.owner)
                    }
                    // A type of "human" is treated as no agent; the row label uses the agent name
                    // if present, else the domain name.
                    if (!info.aiType.isNullOrBlank() && info.aiType != "human") {
                        activity.addRow(
                            "AI AGENT KYA",
                            "${info.agentName ?: info.name} (${info.aiType})"
                        )
                    }
                    // The browser button is always added and is the only one in this branch passed
                    // true; the integer picks the action for ResolverActionListener.
                    activity.addButton(activity.getString(R.string.btn_open_browser), true, ResolverActionListener(activity, info, 1))
                    val profileUrl = info.profileUrl
                    if (!profileUrl.isNullOrBlank()) {
                        activity.addButton(activity.getString(R.string.btn_open_profile), false, ResolverActionListener(activity, info, 2))
                    }
                    val ipfsUrl = info.ipfsUrl
                    // IPFS and website buttons are dropped for frozen domains even when their URLs
                    // exist; the profile button does not depend on the frozen flag.
                    if (!ipfsUrl.isNullOrBlank() && !isFrozen) {
                        activity.addButton(activity.getString(R.string.btn_open_ipfs), false, ResolverActionListener(activity, info, 3))
                    }
                    val websiteUrl = info.websiteUrl
                    if (!websiteUrl.isNullOrBlank() && !isFrozen) {
                        activity.addButton(activity.getString(R.string.btn_open_website), false, ResolverActionListener(activity, info, 4))
                    }
                    // The share button is added last, so it always ends the action list.
                    activity.addButton(activity.getString(R.string.btn_share_domain), false, ResolverActionListener(activity, info, 5))
                }
            }
            }
        }
    }
