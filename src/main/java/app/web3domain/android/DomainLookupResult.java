/*
 * Holds one domain lookup answer as an immutable value: ownership, per-chain addresses, content
 * links, profile text, agent and kill-switch flags, on-chain verification details, an optional
 * trust rating and an optional error text. The constructor validates one string, masks three
 * optional values, then copies every argument into a public final field. equals compares every
 * field, and hashCode mixes the same fields in the same order, so two results built from equal
 * arguments are interchangeable as map keys. toString prints all fields for logs.
 */
package app.web3domain.android;

import kotlin.jvm.internal.Intrinsics;

/** Result of a domain lookup. */
public final class DomainLookupResult {
    /**
     * Not null-checked by the constructor, yet equals calls query.equals and hashCode calls
     * query.hashCode directly, so callers must pass a non-null query for either to work.
     */
    public final String query;
    public final boolean registered;
    /**
     * The only constructor argument checked for null, which is why hashCode can call
     * displayName.hashCode without a guard.
     */
    public final String displayName;
    public final boolean isTld;
    public final boolean isFrozen;
    public final String ownerAddress;
    public final String tokenId;
    public final String ethAddress;
    public final String btcAddress;
    public final String solAddress;
    public final String ipfsCid;
    public final String ipfsGatewayUrl;
    public final String redirectUrl;
    public final String bio;
    public final String profileUrl;
    public final String agentType;
    public final String agentDisplayName;
    public final boolean killSwitchActive;
    public final String killSwitchReason;
    public final boolean verifiedOnChain;
    public final String onChainOwner;
    public final String onChainNetwork;
    public final String onChainError;
    /**
     * Boxed so that null can stand for an absent score; the constructor forces it to null when its
     * bit is set in defaults.
     */
    public final Integer trustScore;
    public final String trustGrade;
    /**
     * Like trustScore and trustGrade, forced to null when its mask bit is set, whatever the caller
     * passed.
     */
    public final String errorMessage;

    /**
     * The final int is a bit mask read only for its three masks and is not stored; every other
     * argument becomes the field of the same name.
     */
    public DomainLookupResult(String query, boolean registered, String displayName, boolean isTld, 
                       boolean isFrozen, String ownerAddress, String tokenId, String ethAddress, 
                       String btcAddress, String solAddress, String ipfsCid, String ipfsGatewayUrl, 
                       String redirectUrl, String bio, String profileUrl, String agentType, 
                       String agentDisplayName, boolean killSwitchActive, String killSwitchReason, 
                       boolean verifiedOnChain, String onChainOwner, String onChainNetwork, 
                       String onChainError, Integer trustScore, String trustGrade, String errorMessage, 
                       int defaults) {
        // Runs before any field is assigned, so a null displayName throws and no half-built object
        // escapes.
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        // Bits in defaults mark optional values that were left out.
        trustScore = (8388608 & defaults) != 0 ? null : trustScore;
        // Example: with defaults = 16777216, this mask matches and trustGrade becomes null, while
        // the trustScore and errorMessage masks give 0, so those keep the passed values.
        trustGrade = (16777216 & defaults) != 0 ? null : trustGrade;
        errorMessage = (33554432 & defaults) != 0 ? null : errorMessage;
        // Assignment comes after the masking above, so the three optional fields hold the masked
        // values, not the raw arguments.
        this.query = query;
        this.registered = registered;
        this.displayName = displayName;
        this.isTld = isTld;
        this.isFrozen = isFrozen;
        this.ownerAddress = ownerAddress;
        this.tokenId = tokenId;
        this.ethAddress = ethAddress;
        this.btcAddress = btcAddress;
        this.solAddress = solAddress;
        this.ipfsCid = ipfsCid;
        this.ipfsGatewayUrl = ipfsGatewayUrl;
        this.redirectUrl = redirectUrl;
        this.bio = bio;
        this.profileUrl = profileUrl;
        this.agentType = agentType;
        this.agentDisplayName = agentDisplayName;
        this.killSwitchActive = killSwitchActive;
        this.killSwitchReason = killSwitchReason;
        this.verifiedOnChain = verifiedOnChain;
        this.onChainOwner = onChainOwner;
        this.onChainNetwork = onChainNetwork;
        this.onChainError = onChainError;
        this.trustScore = trustScore;
        this.trustGrade = trustGrade;
        this.errorMessage = errorMessage;
    }

    /**
     * instanceof also rejects null, so equals(null) returns false without touching any field.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DomainLookupResult)) {
            return false;
        }
        DomainLookupResult domainLookupResult = (DomainLookupResult) obj;
        // Checks short-circuit at the first differing field. Booleans compare with !=, query with
        // String.equals, and every other field with Intrinsics.areEqual, which treats two nulls as
        // equal and a null against a non-null as unequal.
        if (!this.query.equals(domainLookupResult.query) || this.registered != domainLookupResult.registered || !Intrinsics.areEqual(this.displayName, domainLookupResult.displayName) || this.isTld != domainLookupResult.isTld || this.isFrozen != domainLookupResult.isFrozen || !Intrinsics.areEqual(this.ownerAddress, domainLookupResult.ownerAddress) || !Intrinsics.areEqual(this.tokenId, domainLookupResult.tokenId) || !Intrinsics.areEqual(this.ethAddress, domainLookupResult.ethAddress) || !Intrinsics.areEqual(this.btcAddress, domainLookupResult.btcAddress) || !Intrinsics.areEqual(this.solAddress, domainLookupResult.solAddress) || !Intrinsics.areEqual(this.ipfsCid, domainLookupResult.ipfsCid) || !Intrinsics.areEqual(this.ipfsGatewayUrl, domainLookupResult.ipfsGatewayUrl) || !Intrinsics.areEqual(this.redirectUrl, domainLookupResult.redirectUrl) || !Intrinsics.areEqual(this.bio, domainLookupResult.bio) || !Intrinsics.areEqual(this.profileUrl, domainLookupResult.profileUrl) || !Intrinsics.areEqual(this.agentType, domainLookupResult.agentType) || !Intrinsics.areEqual(this.agentDisplayName, domainLookupResult.agentDisplayName) || this.killSwitchActive != domainLookupResult.killSwitchActive || !Intrinsics.areEqual(this.killSwitchReason, domainLookupResult.killSwitchReason) || this.verifiedOnChain != domainLookupResult.verifiedOnChain || !Intrinsics.areEqual(this.onChainOwner, domainLookupResult.onChainOwner) || !Intrinsics.areEqual(this.onChainNetwork, domainLookupResult.onChainNetwork) || !Intrinsics.areEqual(this.onChainError, domainLookupResult.onChainError) || !Intrinsics.areEqual(this.trustScore, domainLookupResult.trustScore) || !Intrinsics.areEqual(this.trustGrade, domainLookupResult.trustGrade) || !Intrinsics.areEqual(this.errorMessage, domainLookupResult.errorMessage)) {
            return false;
        }
        return true;
    }

    /**
     * Each step adds the next field's hash to the running value and multiplies by 31; the last
     * field is added without multiplying. Int overflow wraps silently, which is fine for hashing.
     */
    public final int hashCode() {
        int result = this.query.hashCode() * 31;
        // Boolean.hashCode gives 1231 for true and 1237 for false, so a flag change always moves
        // the result.
        result = (Boolean.hashCode(this.registered) + result) * 31;
        result = (this.displayName.hashCode() + result) * 31;
        result = (Boolean.hashCode(this.isTld) + result) * 31;
        result = (Boolean.hashCode(this.isFrozen) + result) * 31;
        // A null field contributes 0, matching equals, where two nulls count as the same.
        result = (result + (this.ownerAddress == null ? 0 : this.ownerAddress.hashCode())) * 31;
        result = (result + (this.tokenId == null ? 0 : this.tokenId.hashCode())) * 31;
        result = (result + (this.ethAddress == null ? 0 : this.ethAddress.hashCode())) * 31;
        result = (result + (this.btcAddress == null ? 0 : this.btcAddress.hashCode())) * 31;
        result = (result + (this.solAddress == null ? 0 : this.solAddress.hashCode())) * 31;
        result = (result + (this.ipfsCid == null ? 0 : this.ipfsCid.hashCode())) * 31;
        result = (result + (this.ipfsGatewayUrl == null ? 0 : this.ipfsGatewayUrl.hashCode())) * 31;
        result = (result + (this.redirectUrl == null ? 0 : this.redirectUrl.hashCode())) * 31;
        result = (result + (this.bio == null ? 0 : this.bio.hashCode())) * 31;
        result = (result + (this.profileUrl == null ? 0 : this.profileUrl.hashCode())) * 31;
        result = (result + (this.agentType == null ? 0 : this.agentType.hashCode())) * 31;
        result = (result + (this.agentDisplayName == null ? 0 : this.agentDisplayName.hashCode())) * 31;
        result = (Boolean.hashCode(this.killSwitchActive) + result) * 31;
        result = (result + (this.killSwitchReason == null ? 0 : this.killSwitchReason.hashCode())) * 31;
        result = (Boolean.hashCode(this.verifiedOnChain) + result) * 31;
        result = (result + (this.onChainOwner == null ? 0 : this.onChainOwner.hashCode())) * 31;
        result = (result + (this.onChainNetwork == null ? 0 : this.onChainNetwork.hashCode())) * 31;
        result = (result + (this.onChainError == null ? 0 : this.onChainError.hashCode())) * 31;
        result = (result + (this.trustScore == null ? 0 : this.trustScore.hashCode())) * 31;
        result = (result + (this.trustGrade == null ? 0 : this.trustGrade.hashCode())) * 31;
        return result + (this.errorMessage != null ? this.errorMessage.hashCode() : 0);
    }

    /**
     * Fields print in declaration order; a null String or Integer appears as the text null.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("DomainLookupResult(query=");
        sb.append(this.query);
        sb.append(", registered=");
        sb.append(this.registered);
        sb.append(", displayName=");
        sb.append(this.displayName);
        sb.append(", isTld=");
        sb.append(this.isTld);
        sb.append(", isFrozen=");
        sb.append(this.isFrozen);
        sb.append(", ownerAddress=");
        sb.append(this.ownerAddress);
        sb.append(", tokenId=");
        sb.append(this.tokenId);
        sb.append(", ethAddress=");
        sb.append(this.ethAddress);
        sb.append(", btcAddress=");
        sb.append(this.btcAddress);
        sb.append(", solAddress=");
        sb.append(this.solAddress);
        sb.append(", ipfsCid=");
        sb.append(this.ipfsCid);
        sb.append(", ipfsGatewayUrl=");
        sb.append(this.ipfsGatewayUrl);
        sb.append(", redirectUrl=");
        sb.append(this.redirectUrl);
        sb.append(", bio=");
        sb.append(this.bio);
        sb.append(", profileUrl=");
        sb.append(this.profileUrl);
        sb.append(", agentType=");
        sb.append(this.agentType);
        sb.append(", agentDisplayName=");
        sb.append(this.agentDisplayName);
        sb.append(", killSwitchActive=");
        sb.append(this.killSwitchActive);
        sb.append(", killSwitchReason=");
        sb.append(this.killSwitchReason);
        sb.append(", verifiedOnChain=");
        sb.append(this.verifiedOnChain);
        sb.append(", onChainOwner=");
        sb.append(this.onChainOwner);
        sb.append(", onChainNetwork=");
        sb.append(this.onChainNetwork);
        sb.append(", onChainError=");
        sb.append(this.onChainError);
        sb.append(", trustScore=");
        sb.append(this.trustScore);
        sb.append(", trustGrade=");
        sb.append(this.trustGrade);
        sb.append(", errorMessage=");
        sb.append(this.errorMessage);
        sb.append(")");
        return sb.toString();
    }
}
