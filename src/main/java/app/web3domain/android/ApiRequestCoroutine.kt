package app.web3domain.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the account session for the given cookie off the main thread. */
internal suspend fun loadSession(sessionCookie: String?): SessionInfo =
    withContext(Dispatchers.IO) {
        // The blocking HTTP call runs on the IO dispatcher, so callers may suspend from the main
        // thread.
        AuthClient.fetchSession(sessionCookie)
    }

/** Resolves a domain name off the main thread. */
@Suppress("UNCHECKED_CAST")
internal suspend fun resolveDomain(domain: String): DomainLookupResult =
    withContext(Dispatchers.IO, DomainResolver(domain, null) as suspend CoroutineScope.() -> DomainLookupResult)
