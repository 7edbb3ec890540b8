package app.web3domain.android

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the account session for the given cookie off the main thread. */
internal suspend fun loadSession(sessionCookie: String?): SessionInfo =
    withContext(Dispatchers.IO) {
        // The blocking HTTP call runs on the IO dispatcher, so callers may suspend from the main
        // thread.
        Web3DomainApi.fetchSession(sessionCookie)
    }

/** Resolves a domain name off the main thread. */
internal suspend fun resolveDomain(domain: String): DomainInfo =
    withContext(Dispatchers.IO) {
        Web3DomainApi.fetchDomains(domain)
    }
