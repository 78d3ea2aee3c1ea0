/*
 * Concrete BLOCK policy for one user; any other type passed in is rejected with an exception after
 * the superclass is built.
 */
package com.calroto.sdk.internal.policy;

import com.calroto.sdk.policy.Policy;

import java.util.ArrayList;

public class PolicyImpl extends Policy {

    interface PolicyComponent {}

    final class PolicyOwnerRef implements PolicyComponent {
        PolicyImpl owner;

        public PolicyOwnerRef(PolicyImpl owner) {
            this.owner = owner;
        }
    }

    /**
     * Holds a back-reference to this policy when a user ID is given; nothing is added for a null
     * ID.
     */
    private ArrayList<PolicyComponent> components = new ArrayList();

    @Override
    public Policy.PolicyType getPolicyType() {
        return this.policyType;
    }

    public PolicyImpl(Policy.PolicyType type, String userID) {
        super(Policy.PolicyType.BLOCK, userID);
        if (userID != null) {
            this.components.add(new PolicyOwnerRef(this));
        }
        // A null type makes this enum switch throw NullPointerException.
        switch (type) {
            case BLOCK:
                return;
            default:
                throw new IllegalArgumentException("Don't know how to handle type " + type.toString());
        }
    }
}
