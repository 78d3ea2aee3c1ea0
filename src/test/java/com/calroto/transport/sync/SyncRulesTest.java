/*
 * Table-style checks on mapping functions with fixed inputs and outputs, using no server or
 * client. They cover the retry strategy for an error code, the result code and category for an
 * HTTP status, and the mapping of wire error codes to ServerErrorCode and LayerException types.
 * They also check the bit layout of a MessagePosition.
 */
package com.calroto.transport.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.messaging.models.MessagePosition;
import com.calroto.transport.thrift.sync.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the sync's enums and their comments state.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

    @Test
    public void retryStrategyIsChallengeFirstThenByErrorCode() {
        // With the second argument true, the result is RETRYABLE_CHALLENGE even for APP_DELETED;
        // the later lines pass false and get a strategy by code.
        assertEquals(RetryStrategy.RETRYABLE_CHALLENGE, RetryStrategy.retryTypeFor(ServerErrorCode.APP_DELETED, true));
        assertEquals(RetryStrategy.UNRECOVERABLE, RetryStrategy.retryTypeFor(ServerErrorCode.NONCE_LIMIT, false));
        assertEquals(RetryStrategy.RETRYABLE_RECERTIFIABLE, RetryStrategy.retryTypeFor(ServerErrorCode.EIT_EXPIRED, false));
        assertEquals(RetryStrategy.RETRYABLE_UNKNOWN, RetryStrategy.retryTypeFor(ServerErrorCode.STREAM_SEQ_CONTENTION, false));
        // Unlisted codes are permanent failures
        assertEquals(RetryStrategy.UNRECOVERABLE, RetryStrategy.retryTypeFor(ServerErrorCode.STREAM_NOT_FOUND, false));
    }

    @Test
    public void httpStatusesFallIntoTheirGroups() {
        // The three arrays pair by index: 409 gives CONFLICT in group 4, and the out-of-range 99
        // and 600 give UNKNOWN in group 5, the same group as unexpected 3xx and 4xx.
        int[] statuses = {206, 299, 420, 503, 599, 409, 302, 418, 99, 600};
        HttpResultCode[] codes = {HttpResultCode.PARTIAL, HttpResultCode.UNEXPECTED_2xx, HttpResultCode.ENHANCE_YOUR_CALM,
                HttpResultCode.SERVICE_UNAVAILABLE, HttpResultCode.UNEXPECTED_5xx, HttpResultCode.CONFLICT, HttpResultCode.UNEXPECTED_3xx,
                HttpResultCode.UNEXPECTED_4xx, HttpResultCode.UNKNOWN, HttpResultCode.UNKNOWN};
        int[] groups = {1, 1, 2, 3, 3, 4, 5, 5, 5, 5};
        for (int i = 0; i < statuses.length; i++) {
            HttpResultCode code = HttpResultCode.fromHttpStatus(statuses[i]);
            assertEquals(codes[i], code);
            assertEquals(groups[i], code.category);
        }
    }

    @Test
    public void wireErrorCodesMapToServerErrorCodesAndExceptionTypes() {
        // Some codes are renamed on the way, as CLIENT_ID_MALFORMED becomes CLIENT_ID_REQUIRED,
        // while null and NONCE_LIMIT map to null.
        assertEquals(ServerErrorCode.CLIENT_ID_REQUIRED, ServerErrorCode.fromSyncCode(ErrorCode.CLIENT_ID_MALFORMED));
        assertEquals(ServerErrorCode.USER_BLOCKED, ServerErrorCode.fromSyncCode(ErrorCode.USER_BLOCKED));
        assertNull(ServerErrorCode.fromSyncCode(null));
        assertNull(ServerErrorCode.fromSyncCode(ErrorCode.NONCE_LIMIT));
        assertEquals(ServerErrorCode.REQUEST_TIMEOUT,
                ServerErrorCode.fromPolicyCode(com.calroto.transport.thrift.policy.ErrorCode.POLICY_REQUEST_TIMEOUT));
        // POLICY_UNAUTHORIZED has no ServerErrorCode, although POLICY_REQUEST_TIMEOUT does.
        assertNull(ServerErrorCode.fromPolicyCode(com.calroto.transport.thrift.policy.ErrorCode.POLICY_UNAUTHORIZED));
        // SyncRecon reports a sync error by the type of its server code, or UNKNOWN when none has it
        assertEquals(LayerException.Type.UNAUTHORIZED, LayerException.Type.fromErrorCode(ServerErrorCode.UNAUTHORIZED.getCode()));
        // USER_BLOCKED's code has no LayerException type, so fromErrorCode returns null for it.
        assertNull(LayerException.Type.fromErrorCode(ServerErrorCode.USER_BLOCKED.getCode()));
    }

    @Test
    public void messagePositionPacksSequenceFlagHashAndOffset() {
        long position = MessagePosition.builder().setSequence(1).setFlag(false).setHash(null).setOffset(2).build();
        // Sequence 1 fills the high 32 bits, a false flag sets bit 31, no hash leaves bits 16 to
        // 30 clear, and offset 2 sits at the bottom: 4294967296 + 2147483648 + 2 = 6442450946.
        assertEquals((1L << 32) | (1L << 31) | 2, position);
        assertEquals(1, MessagePosition.getHighBits(position));
        assertEquals(2, MessagePosition.getLowBits(position));

        long reported = MessagePosition.builder().setSequence(1).setFlag(true).setHash("123456789").setOffset(0x12345).build();
        // A true flag leaves bit 31 clear, the reverse of the false case above.
        assertEquals(0, (reported >> 31) & 1);
        // CRC-16/CCITT of "123456789" is 0x29b1; 15 bits of it are kept
        assertEquals(0x29b1, (reported >> 16) & 0x7fff);
        // The offset 0x12345 is cut to its low 16 bits, 0x2345.
        assertEquals(0x2345, MessagePosition.getLowBits(reported));

        // A message made here after seq 4 sorts before the server's seq 5, and after its own seq 4 once reported
        EventRecord event = new EventRecord();
        event.sequence = 4;
        long local = MessagePosition.builder().setSequence(4).setFlag(false).setOffset(0).build();
        // local is (4 << 32) | (1 << 31). A reported position with high bits 4 sorts below it only
        // while its bit 31 is clear, and one with high bits 5 sorts above it whatever its low
        // bits.
        assertTrue(MessagePosition.encode(event, true) < local);
        event.sequence = 5;
        assertTrue(local < MessagePosition.encode(event, true));
    }
}
