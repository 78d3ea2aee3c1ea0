/*
 * Posts unposted local events in at most two requests: one PostEventsTask for MEMBER_ADDED and
 * MEMBER_REMOVED events and another for all other event types. Events with no stream id are
 * dropped. When both tasks exist, the other-events task receives the membership task through
 * postEvents before it is prepared. With no events left it sets status 3 and returns false;
 * otherwise each task in state 1 is processed and true is returned.
 */
package com.calroto.sdk.internal.syncrecon.sync.taskmaster;

import com.calroto.async.task.RunnableTask;
import com.calroto.async.task.Task;
import com.calroto.async.threads.ThreadManager;
import com.calroto.sdk.internal.syncrecon.sync.SyncMaster;
import com.calroto.sdk.internal.syncrecon.sync.task.PostEventsTask;
import com.calroto.transport.sync.EventRecord;
import com.calroto.transport.sync.SyncConnection;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PostEventsTaskMaster extends PriorityTaskMaster {
    private final SyncConnection transport;
    private final SyncMaster.Persistence persistence;

    public PostEventsTaskMaster(ThreadManager threadManager, SyncMaster.Persistence persistence, SyncConnection transport, int threadPriority) {
        super(threadManager, threadPriority);
        this.persistence = persistence;
        this.transport = transport;
    }

    @Override
    protected final void onTaskResult(RunnableTask task, int taskResult) {
        if (taskResult == 1) {
            process(task);
        }
    }

    @Override
    public final boolean executeTasks(int abortThreadPriority) {
        List<EventRecord> allEvents = persistence.getUnpostedEvents();

        // Separate membership change events from other events
        List<EventRecord> membershipEvents = new LinkedList<>();
        List<EventRecord> otherEvents = new LinkedList<>();
        // Each event with a stream id lands in exactly one list, keeping the order in which
        // getUnpostedEvents returned it.
        for (EventRecord event : allEvents) {
            // Ignore events not associated with a stream
            if (event.getStreamId() == null) continue;

            // Example: events [MEMBER_ADDED, X, MEMBER_REMOVED], where X is any other type, give a
            // membership list of two and an other list of one.
            switch (event.type) {
                case MEMBER_ADDED:
                case MEMBER_REMOVED:
                    membershipEvents.add(event);
                    break;
                default:
                    otherEvents.add(event);
            }
        }
        // Clears the list returned by persistence; the two new lists hold their own references, so
        // the tasks keep their events.
        allEvents.clear();

        // Post membership changes, then other changes as distinct requests
        PostEventsTask membershipPETask = null;
        if (!membershipEvents.isEmpty()) {
            membershipPETask = new PostEventsTask(transport, persistence, membershipEvents, abortThreadPriority);
            addTasks(membershipPETask.prepare());
        }

        if (!otherEvents.isEmpty()) {
            PostEventsTask otherPETask = new PostEventsTask(transport, persistence, otherEvents, abortThreadPriority);
            if (membershipPETask != null) {
                // Only done when membership events exist, and before prepare is called; with no
                // membership events the other task is queued on its own.
                otherPETask.postEvents(Arrays.asList(new Task[]{membershipPETask}));
            }
            addTasks(otherPETask.prepare());
        }

        if (getTasks().isEmpty()) {
            setStatus(3);
            return false;
        }

        // Actually execute the pending tasks
        for (RunnableTask task : getTasks()) {
            if (task.getState() == 1) {
                process(task);
            }
        }
        return true;
    }
}
