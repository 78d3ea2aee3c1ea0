package com.calroto.async.backoff;

/**
 * Exponential delays between attempts: each wait doubles up to a cap, and after the given number
 * of retries no more are allowed.
 */
public class Backoff {
    private final long initialMillis;
    private final long maxMillis;
    private final int maxRetries;

    public Backoff(long initialMillis, long maxMillis, int maxRetries) {
        this.initialMillis = initialMillis;
        this.maxMillis = maxMillis;
        this.maxRetries = maxRetries;
    }

    /**
     * Sleeps before retry number {@code retry} (0 for the first); false when no retry is left or
     * the wait was interrupted.
     */
    public final boolean await(int retry) {
        // retry starts at 0, so maxRetries of 3 allows three waits and four attempts in all.
        if (retry >= maxRetries) return false;
        try {
            // The shift is capped at 20 so a large retry cannot push the bits out and wrap; e.g.
            // initial 100 ms at retry 3 waits 800 ms, unless maxMillis is lower.
            Thread.sleep(Math.min(maxMillis, initialMillis << Math.min(retry, 20)));
            return true;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees it.
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
