/*
 * Describes a message rule as a type plus the user it applies to. Builder always yields a
 * PolicyImpl. Equality and hashing use only those two fields, so equal policies collapse in sets
 * and map keys.
 */
package com.calroto.sdk.policy;

import com.calroto.sdk.internal.policy.PolicyImpl;

/**
 * A rule on whose messages the user sees. A BLOCK policy hides messages sent by one user; policies
 * of the same type and user are equal.
 */
public abstract class Policy {
    public enum PolicyType {
        BLOCK
    }

    protected final PolicyType policyType;
    private final String sentByUserID;

    protected Policy(PolicyType policyType, String sentByUserID) {
        this.policyType = policyType;
        this.sentByUserID = sentByUserID;
    }

    public abstract PolicyType getPolicyType();

    public final String getSentByUserID() {
        return sentByUserID;
    }

    public static Builder builder(PolicyType policyType) {
        return new Builder(policyType);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Policy)) return false;
        Policy other = (Policy) o;
        // A null user id equals only another null user id.
        return policyType == other.policyType && (sentByUserID == null ? other.sentByUserID == null : sentByUserID.equals(other.sentByUserID));
    }

    @Override
    public final int hashCode() {
        // Example: a BLOCK policy with a null user hashes to 31 times the constant's hash, plus 0.
        return 31 * policyType.hashCode() + (sentByUserID == null ? 0 : sentByUserID.hashCode());
    }

    public static final class Builder {
        private final PolicyType policyType;
        private String sentByUserId;

        private Builder(PolicyType policyType) {
            this.policyType = policyType;
        }

        public Builder sentByUserId(String userId) {
            this.sentByUserId = userId;
            return this;
        }

        /**
         * sentByUserId stays null if it was never set on the builder.
         */
        public Policy build() {
            return new PolicyImpl(policyType, sentByUserId);
        }
    }
}
