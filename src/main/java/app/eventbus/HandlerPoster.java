/*
 * Queues event deliveries and runs them on the thread of a given Looper through Android Handler
 * messages. enqueue adds a pending post and sends a message only when no drain is active.
 * handleMessage then delivers posts in order until the queue is empty or its time budget runs out.
 * When the budget runs out it sends another message and returns, so the looper can run other work
 * in between. The handlerActive flag, set by enqueue under the object's lock, keeps enqueue from
 * sending a new message while a drain is scheduled or running.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class HandlerPoster extends Handler implements Poster {

    private final PendingPostQueue queue;
    /**
     * Budget in milliseconds for one handleMessage call, measured with SystemClock.uptimeMillis
     * and checked after each delivery; with 10, a run that has spent 12 ms after a delivery sends
     * a new message and returns.
     */
    private final int maxMillisInsideHandler;
    private final EventBus eventBus;
    private boolean handlerActive;

    protected HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInsideHandler) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInsideHandler = maxMillisInsideHandler;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        // enqueue adds under this lock and sees the flag cleared here, so no event
                        // is stranded after this empty check.
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                if (timeInMethod >= maxMillisInsideHandler) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // After a rescheduling this keeps the flag true. After an exception from
            // invokeSubscriber it clears the flag, so the next enqueue sends a fresh message for
            // anything left queued. After a normal empty-queue stop it writes false again.
            handlerActive = rescheduled;
        }
    }
}
