/*
 * Describes the signed-in user as shown by the app: sign-in flag, name, email, shortened wallet,
 * domain count, XP, tier and whether Google OAuth is offered. The no-argument constructor builds
 * the signed-out default; the full constructor rejects null strings before storing anything.
 * equals and hashCode cover all eight fields.
 */
package app.web3domain.android;

import kotlin.jvm.internal.Intrinsics;

/** Session data of the signed-in user. */
public final class SessionInfo {
    public final boolean authenticated;
    public final String username;
    public final String email;
    public final String walletShort;
    public final int domainsCount;
    public final int xp;
    public final String tier;
    public final boolean googleOauthEnabled;

    public SessionInfo() {
        // Signed-out default: empty name, email and wallet, zero domains and XP, tier "bronze",
        // and Google OAuth on.
        this(false, "", "", "", 0, 0, "bronze", true);
    }

    public SessionInfo(boolean authenticated, String username, String email, String walletShort, int domainsCount, int xp, String tier, boolean googleOauthEnabled) {
        // All four strings are checked before any field is set, so a null throws without leaving a
        // partly built object, and hashCode can later dereference them safely.
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(walletShort, "walletShort");
        Intrinsics.checkNotNullParameter(tier, "tier");
        this.authenticated = authenticated;
        this.username = username;
        this.email = email;
        this.walletShort = walletShort;
        this.domainsCount = domainsCount;
        this.xp = xp;
        this.tier = tier;
        this.googleOauthEnabled = googleOauthEnabled;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionInfo)) {
            return false;
        }
        SessionInfo sessionInfo = (SessionInfo) obj;
        // Cheap primitive checks and string checks are mixed in field order; the first mismatch
        // returns false.
        if (this.authenticated != sessionInfo.authenticated) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, sessionInfo.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.email, sessionInfo.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.walletShort, sessionInfo.walletShort)) {
            return false;
        }
        if (this.domainsCount != sessionInfo.domainsCount) {
            return false;
        }
        if (this.xp != sessionInfo.xp) {
            return false;
        }
        // tier is compared last among the strings, and googleOauthEnabled then decides the result.
        if (Intrinsics.areEqual(this.tier, sessionInfo.tier)) {
            return this.googleOauthEnabled == sessionInfo.googleOauthEnabled;
        }
        return false;
    }

    public final int hashCode() {
        // Builds the hash in the same field order as equals, multiplying by 31 between fields, so
        // equal sessions hash equally.
        int result = Boolean.hashCode(this.authenticated) * 31;
        result = (this.username.hashCode() + result) * 31;
        result = (this.email.hashCode() + result) * 31;
        result = (this.walletShort.hashCode() + result) * 31;
        result = (Integer.hashCode(this.domainsCount) + result) * 31;
        result = (Integer.hashCode(this.xp) + result) * 31;
        result = (this.tier.hashCode() + result) * 31;
        return Boolean.hashCode(this.googleOauthEnabled) + result;
    }

    public final String toString() {
        // Output starts with MobileSessionInfo rather than the class name, which matters when
        // searching logs for this type.
        StringBuilder sb = new StringBuilder("MobileSessionInfo(authenticated=");
        sb.append(this.authenticated);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", email=");
        sb.append(this.email);
        sb.append(", walletShort=");
        sb.append(this.walletShort);
        sb.append(", domainsCount=");
        sb.append(this.domainsCount);
        sb.append(", xp=");
        sb.append(this.xp);
        sb.append(", tier=");
        sb.append(this.tier);
        sb.append(", googleOauthEnabled=");
        sb.append(this.googleOauthEnabled);
        sb.append(")");
        return sb.toString();
    }
}
