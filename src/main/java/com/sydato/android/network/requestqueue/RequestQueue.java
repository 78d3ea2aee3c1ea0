/*
 * Runs requests on a worker thread and delivers their results on a callback thread, both supplied
 * by a Runner. queue first has the request's onPreExecute run on the callback thread through
 * RequestQueueUtil. Then it either executes the request or, while stopped, parks it in a standby
 * queue that start drains. RequestRunnable maps each Response to success, retry, error or a thrown
 * exception. Every pre-execute and finish wrapper posts a sticky started or finished event on the
 * default EventBus when it is constructed.
 */
package com.sydato.android.network.requestqueue;

import com.sydato.android.messaging.event.ApiRequestFinished;
import com.sydato.android.messaging.event.ApiRequestStarted;
import com.sydato.android.util.RequestQueueUtil;

import de.greenrobot.event.EventBus;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {
    private final Queue<Request> standby = new LinkedBlockingQueue<>();
    /**
     * Starts true, so a new queue executes requests at once until stop is called.
     */
    private boolean running = true;

    private final Runner runner;

    public RequestQueue() {
        runner = new DefaultRunner();
    }

    public RequestQueue(Runner runner) {
        this.runner = runner;
    }

    /**
     * Pre-execute runs in both branches, so a parked request has already had onPreExecute called
     * and its started event posted; queueStandby calls execute directly and does not repeat that
     * step.
     */
    public void queue(Request request) {
        postAndWaitForPreExecute(request);

        if (running) {
            execute(request);
        } else {
            addToStandby(request);
        }
    }

    /**
     * running is set before the drain, so requests queued from here on go straight to execution
     * instead of into standby.
     */
    public void start() {
        running = true;
        queueStandby();
    }

    public void stop() {
        running = false;
    }

    public void clear() {
        standby.clear();
    }

    public boolean isRunning() {
        return running;
    }

    protected void postSuccess(Object data, Request request) {
        runner.runOnCallbackThread(new OnSuccess(data, request));
    }

    protected void postError(Object error, Request request) {
        runner.runOnCallbackThread(new OnError(error, request));
    }

    /**
     * A retry goes back through queue, so onPreExecute runs and a new started event is posted on
     * every attempt, and a stopped queue parks the retry in standby.
     */
    protected void retry(Request request) {
        queue(request);
    }

    protected void execute(Request request) {
        runner.runOnWorkerThread(new RequestRunnable(request));
    }

    protected void addToStandby(Request request) {
        standby.add(request);
    }

    private void postAndWaitForPreExecute(Request request) {
        RequestQueueUtil.waitForRunnableOnCallbackThread(new PreExecute(request), runner);
    }

    private void postException(RuntimeException exception) {
        runner.runOnCallbackThread(new RunnableException(exception));
    }

    private void queueStandby() {
        // poll removes the head, so each parked request is handed to the worker thread once, in
        // the order it was added.
        while (!standby.isEmpty()) {
            execute(standby.poll());
        }
    }

    private static class PreExecute implements Runnable {
        private final Request request;

        @Override
        public void run() {
            request.onPreExecute();
        }

        /**
         * The sticky event is posted when the wrapper is built, on the caller's thread, not when
         * run later executes on the callback thread.
         */
        private PreExecute(Request request) {
            this.request = request;
            EventBus.getDefault().postSticky(new ApiRequestStarted());
        }
    }

    private static class OnError implements Runnable {
        private final Object error;
        private final Request request;

        @Override
        public void run() {
            request.onError(error);
        }

        private OnError(Object error, Request request) {
            this.error = error;
            this.request = request;
            EventBus.getDefault().postSticky(new ApiRequestFinished());
        }
    }

    private static class OnSuccess implements Runnable {
        private final Object data;
        private final Request request;

        @Override
        public void run() {
            request.onSuccess(data);
        }

        private OnSuccess(Object data, Request request) {
            this.data = data;
            this.request = request;
            EventBus.getDefault().postSticky(new ApiRequestFinished());
        }
    }

    private static class RunnableException implements Runnable {
        private final RuntimeException exception;

        @Override
        public void run() {
            throw exception;
        }

        private RunnableException(RuntimeException exception) {
            this.exception = exception;
            // Posting a finished event here pairs a null response with the started event posted
            // for that request.
            EventBus.getDefault().postSticky(new ApiRequestFinished());
        }
    }

    private class RequestRunnable implements Runnable {
        private final Request request;

        @Override
        public void run() {
            // The checks run in order, so data takes precedence over retry and retry over error; a
            // response with none of the three posts nothing, and no finished event follows its
            // started event.
            Response response = request.execute();
            if (response == null) {
                // A null response becomes a NullPointerException that RunnableException throws on
                // the callback thread.
                postException(new NullPointerException());
            } else if (response.hasData()) {
                postSuccess(response.getData(), request);
            } else if (response.shouldRetry()) {
                retry(request);
            } else if (response.hasError()) {
                postError(response.getError(), request);
            }
        }

        private RequestRunnable(Request request) {
            this.request = request;
        }
    }
}
