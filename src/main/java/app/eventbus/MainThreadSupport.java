/*
 * Abstracts main-thread detection and the poster that delivers events on that thread. The Android
 * version compares the calling thread's looper with the stored one and creates a HandlerPoster
 * with a 10 ms budget per handler message.
 */
package app.eventbus;

import android.os.Looper;

public interface MainThreadSupport {

    boolean isMainThread();

    Poster createPoster(EventBus eventBus);

    class AndroidMainThreadSupport implements MainThreadSupport {

        private final Looper looper;

        public AndroidMainThreadSupport(Looper looper) {
            this.looper = looper;
        }

        @Override
        public boolean isMainThread() {
            return looper == Looper.myLooper();
        }

        @Override
        public Poster createPoster(EventBus eventBus) {
            return new HandlerPoster(eventBus, looper, 10);
        }
    }

}
