/*
 * Builds a suspend block that resolves a domain on the IO dispatcher and then fills the resolver
 * card views of MainActivity on the dispatcher that launched it. The returned lambda has to be
 * launched in a scope that runs on the main thread, because everything after withContext touches
 * views. Rendering takes exactly one of three branches: error, unregistered or registered. Only
 * the registered branch fills badges, address rows and most action buttons, and each button hands
 * the result to UrlLoadTask with an integer code.
 */
package app.web3domain.android

import android.graphics.Color
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up [domain] off the main thread and fills the resolver result card of [activity].
 */
internal fun resolveDomainCoroutine(
    activity: MainActivity,
    domain: String
): suspend CoroutineScope.() -> Unit = {

    // resolveDomain(domain) is called on a background thread.
    val result = withContext(Dispatchers.IO) {
        // Only this call runs off the calling dispatcher, and withContext suspends until it
        // returns, so every view update below sees the finished result.
        resolveDomain(domain)
    }

    // Back on the calling (main) thread
    activity.resolverLoading.visibility = View.GONE
    activity.resolverResultCard.visibility = View.VISIBLE

    // Clean dynamic containers
    activity.resolverAddressesContainer.removeAllViews()
    activity.resolverActionsContainer.removeAllViews()
    activity.resolverWarningBanner.visibility = View.GONE
    activity.resolverNoteTv.visibility = View.GONE
    activity.resolverTrustBadge.visibility = View.GONE

    // Domain title
    activity.resolverNameTv.text = result.displayName

    when {
        // Resolution failed (error state)
        result.errorMessage != null -> {
            // The error check comes first, so a result with an errorMessage is shown as failed
            // even if registered is true, and the owner line is reused for the error text.
            activity.resolverStatusTv.text = activity.getString(R.string.status_failed)
            activity.resolverStatusTv.setTextColor(Color.parseColor("#FDA4AF"))
            activity.resolverTypeTv.visibility = View.GONE
            activity.resolverOwnerTv.text = result.errorMessage
        }

        // Domain available for registration / purchase
        !result.registered -> {
            // This branch is reached only when errorMessage is null and registered is false.
            activity.resolverStatusTv.text = activity.getString(R.string.status_available)
            activity.resolverStatusTv.setTextColor(Color.parseColor("#6EE7B7"))
            activity.resolverTypeTv.visibility = View.GONE
            activity.resolverOwnerTv.text = activity.getString(R.string.desc_available)

            // True is passed here and for the open-site button, and false for the secondary
            // buttons. Each click builds a new UrlLoadTask with code 0, the same code the buy-more
            // button uses.
            activity.addResolverAction(activity.getString(R.string.btn_get_domain), true) {
                UrlLoadTask(activity, result, 0).invoke()
            }
        }

        // Domain is registered — display details
        else -> {
            // The frozen flag is read once so the status, colour, warning banner and the IPFS and
            // redirect buttons all agree on it.
            val isFrozen = result.isFrozen

            // Set badges
            activity.resolverStatusTv.text = when {
                // Frozen outranks TLD, so a frozen TLD shows the frozen status. The colour below
                // depends only on the frozen flag, so a TLD gets the same colour as an active
                // domain.
                isFrozen -> activity.getString(R.string.status_frozen)
                result.isTld -> activity.getString(R.string.status_tld)
                else -> activity.getString(R.string.status_active)
            }
            activity.resolverStatusTv.setTextColor(
                when {
                    isFrozen -> Color.parseColor("#FDA4AF")
                    else -> Color.parseColor("#67E8F9")
                }
            )

            // Trust Badge Score
            result.trustScore?.let { score ->
                activity.resolverTrustBadge.visibility = View.VISIBLE
                // The badge appears whenever trustScore is non-null, and a null grade falls back
                // to A; for example, score 80 with no grade renders with A.
                val grade = result.trustGrade ?: "A"
                activity.resolverTrustBadge.text = activity.getString(R.string.lookup_trust_badge, score, grade)
            }

            // Frozen Warning Banner
            if (isFrozen || result.killSwitchActive) {
                activity.resolverWarningBanner.visibility = View.VISIBLE
                // When both flags are set, the fraud alert wins and the kill-switch reason is not
                // shown. A null reason is formatted as an empty string.
                val reason = if (isFrozen) {
                    activity.getString(R.string.lookup_fraud_alert)
                } else {
                    activity.getString(R.string.lookup_kill_switch_warning, result.killSwitchReason ?: "")
                }
                activity.resolverWarningBanner.text = reason
            }

            // Ownership proof
            activity.resolverTypeTv.visibility = View.VISIBLE

            // The type line is made visible in both ownership branches, while the error and
            // available branches hide it.
            if (result.verifiedOnChain) {
                val network = result.onChainNetwork ?: "Base"
                activity.resolverTypeTv.text = activity.getString(R.string.lookup_type_valid_nft, network)
                activity.resolverTypeTv.setTextColor(Color.parseColor("#6EE7B7"))

                // Missing values render as a dash. The token id is cut to its first 14 characters
                // and always followed by "...", so a 20-character id shows 14 characters and a
                // 5-character id shows all 5 plus the dots.
                val onChainOwner = result.onChainOwner?.let { MainActivity.abbreviate(it) } ?: "-"
                val tokenStr = result.tokenId?.let { "#${it.take(14)}..." } ?: "-"
                activity.resolverOwnerTv.text = activity.getString(R.string.lookup_owner_token, onChainOwner, tokenStr)
            } else {
                activity.resolverTypeTv.text = activity.getString(R.string.lookup_type_no_nft)
                activity.resolverTypeTv.setTextColor(Color.parseColor("#FCD34D"))

                val ownerShort = result.ownerAddress?.let { MainActivity.abbreviate(it) } ?: "-"
                // A non-null onChainError replaces the whole ownership text, so the abbreviated
                // owner appears only when there is no such error.
                activity.resolverOwnerTv.text = result.onChainError ?: activity.getString(R.string.lookup_ownership_info, ownerShort)
            }

            // Bio Note
            if (!result.bio.isNullOrBlank()) {
                activity.resolverNoteTv.visibility = View.VISIBLE
                activity.resolverNoteTv.text = result.bio
            }

            // Display addresses as rows
            result.ethAddress?.let { eth ->
                if (eth.isNotBlank()) {
                    // Rows are added in the fixed order ETH, BTC, SOL, owner, agent, and null or
                    // blank values are skipped, so the container can stay empty.
                    activity.addResolverAddress("ETHEREUM / BASE (ETH)", eth)
                }
            }
            result.btcAddress?.let { btc ->
                if (btc.isNotBlank()) {
                    activity.addResolverAddress("BITCOIN (BTC)", btc)
                }
            }
            result.solAddress?.let { sol ->
                if (sol.isNotBlank()) {
                    activity.addResolverAddress("SOLANA (SOL)", sol)
                }
            }
            if (!result.ownerAddress.isNullOrBlank()) {
                val ownerLabel = activity.getString(R.string.domain_type)
                // The owner address is passed here unabbreviated, even though the owner line above
                // may show its abbreviated form.
                activity.addResolverAddress(ownerLabel, result.ownerAddress)
            }

            // AI Agent Identity
            if (!result.agentType.isNullOrBlank() && result.agentType != "human") {
                // Only an agentType that is exactly "human" (case-sensitive) is excluded, and a
                // null agentDisplayName falls back to the domain's displayName.
                val agentLabel = result.agentDisplayName ?: result.displayName
                val typeStr = result.agentType
                activity.addResolverAddress("AI AGENT KYA", "$agentLabel ($typeStr)")
            }

            // Buttons
            activity.addResolverAction(activity.getString(R.string.btn_open_site), true) {
                UrlLoadTask(activity, result, 1).invoke()
            }

            // Every registered domain gets the open-site button. The profile, IPFS and redirect
            // buttons each need a non-blank URL, and IPFS and redirect are also left out for
            // frozen domains.
            if (!result.profileUrl.isNullOrBlank()) {
                activity.addResolverAction(activity.getString(R.string.btn_proflow), false) {
                    UrlLoadTask(activity, result, 2).invoke()
                }
            }

            if (!result.ipfsGatewayUrl.isNullOrBlank() && !isFrozen) {
                activity.addResolverAction(activity.getString(R.string.btn_load_ipfs), false) {
                    UrlLoadTask(activity, result, 3).invoke()
                }
            }

            if (!result.redirectUrl.isNullOrBlank() && !isFrozen) {
                activity.addResolverAction(activity.getString(R.string.btn_open_redirect), false) {
                    UrlLoadTask(activity, result, 4).invoke()
                }
            }

            // This button is always added last and reuses code 0 from the available branch's
            // button.
            activity.addResolverAction(activity.getString(R.string.btn_buy_more), false) {
                UrlLoadTask(activity, result, 0).invoke()
            }
        }
    }
}
