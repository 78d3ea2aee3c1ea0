package com.calroto.common.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread and an unbounded queue, so tasks run one at a time in order.
 */
public class SimplePausableExecutor extends PausableExecutor {
    public SimplePausableExecutor(String name, long keepAlive, TimeUnit unit) {
        // One thread and a queue that never fills, so execute never rejects and tasks run in
        // submission order.
        super(name, 1, new LinkedBlockingQueue<Runnable>(), keepAlive, unit);
    }
}
