/*
 * Checks BlockingPolicy built on a client authenticated as user 1. block marks one id, and
 * toggleBlock flips each id without touching the others.
 */
package com.sydato.android.app.activity.messaging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calroto.sdk.LayerClient;
import com.sydato.android.app.activity.messaging.client.BlockingPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A block is found again only for the user it was made for, and toggling flips that user alone.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockingPolicyTest {

    @After
    public void end() throws Exception {
        // Stops the messaging server and restores the server URL property, so the next test's
        // start sees a fresh setup.
        Messaging.end();
    }

    @Test
    public void blockMatchesTheBlockedSenderOnly() throws Exception {
        // Started inside the test rather than in a @Before; the @After still tears it down.
        Messaging.start();
        LayerClient ada = Messaging.user("1");
        BlockingPolicy blockingPolicy = new BlockingPolicy(ada);

        blockingPolicy.block("2");
        assertTrue(blockingPolicy.isBlocked("2"));
        assertFalse(blockingPolicy.isBlocked("3"));

        // Toggling moves 3 from unblocked to blocked and 2 from blocked to unblocked, in either
        // order.
        blockingPolicy.toggleBlock("3");
        blockingPolicy.toggleBlock("2");
        assertTrue(blockingPolicy.isBlocked("3"));
        assertFalse(blockingPolicy.isBlocked("2"));
    }
}
