package app.eventbus;

import java.util.logging.Level;

/**
 * Posts events in background.
 *
 */
final class AsyncPoster implements Runnable, Poster {

    /**
     * Events are delivered one at a time, on a single pooled thread per poster.
     */
    private final PendingPostQueue queue;
    private final EventBus eventBus;

    private volatile boolean handlerActive;

    AsyncPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // handlerActive ensures at most one runner is submitted at a time.
            if (!handlerActive) {
                handlerActive = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        boolean stopped = false;
        try {
            try {
                while (true) {
                    // Waits up to a second, so a burst of events reuses the running thread.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                handlerActive = false;
                                stopped = true;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                eventBus.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // Reset after an interrupt or a failed delivery, so the next enqueue starts a fresh
            // runner for anything still queued. A normal stop cleared it above, under the lock,
            // where a newer runner may since have set it again.
            if (!stopped) {
                handlerActive = false;
            }
        }
    }

}
