/*
 * Holds one member's participation in a conversation: row IDs linking the participant, its
 * conversation and the last read and last delivered messages, plus the member ID, membership
 * status and join and leave times. Every field is a plain mutable value set through setters. Only
 * the one-argument constructor checks its input, and it checks only the member ID, for null.
 * Equality and hashing rest on the member ID alone.
 */
package com.calroto.sdk.internal.messaging.models;

import java.util.Date;

public class ConversationParticipantImpl {

    private Long databaseRowId;

    private Long conversationRowId;

    private Long lastReadMessageRowId;
    private Long lastDeliveredMessageRowId;

    private String memberId;
    private Integer membershipStatus;
    private Date joinedAt;
    private Date leftAt;

    public ConversationParticipantImpl() {
    }

    /**
     * Rejects a null member ID here, while the no-argument constructor and setMemberId accept any
     * value.
     */
    public ConversationParticipantImpl(String memberId) {
        if (memberId == null)
            throw new IllegalArgumentException("Null member ID");

        this.memberId = memberId;
    }

    public final String getMemberId() {
        return memberId;
    }

    public final Long getDatabaseRowId() {
        return databaseRowId;
    }

    public final void setDatabaseRowId(Long databaseRowId) {
        this.databaseRowId = databaseRowId;
    }

    public final Long getConversationRowId() {
        return conversationRowId;
    }

    public final void setConversationRowId(Long conversationRowId) {
        this.conversationRowId = conversationRowId;
    }

    public final Long getLastReadMessageRowId() {
        return lastReadMessageRowId;
    }

    public final void setLastReadMessageRowId(Long lastReadMessageRowId) {
        this.lastReadMessageRowId = lastReadMessageRowId;
    }

    public final Long getLastDeliveredMessageRowId() {
        return lastDeliveredMessageRowId;
    }

    public final void setLastDeliveredMessageRowId(Long lastDeliveredMessageRowId) {
        this.lastDeliveredMessageRowId = lastDeliveredMessageRowId;
    }

    public final void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public final Date getJoinedAt() {
        return joinedAt;
    }

    public final void setJoinedAt(Date joinedAt) {
        this.joinedAt = joinedAt;
    }

    public final Date getLeftAt() {
        return leftAt;
    }

    public final void setLeftAt(Date leftAt) {
        this.leftAt = leftAt;
    }

    public final Integer getMembershipStatus() {
        return membershipStatus;
    }

    public final void setMembershipStatus(Integer membershipStatus) {
        this.membershipStatus = membershipStatus;
    }

    /**
     * Two participants are equal when both member IDs are non-null and match; row IDs, status and
     * dates are ignored, so records for the same member from different rows compare equal.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof ConversationParticipantImpl
                && memberId != null && ((ConversationParticipantImpl) object).memberId != null
                && memberId.equals(((ConversationParticipantImpl) object).memberId);
    }

    /**
     * Hashes only the member ID, matching the field equals compares.
     */
    @Override
    public int hashCode() {
        return this.memberId.hashCode();
    }

}
