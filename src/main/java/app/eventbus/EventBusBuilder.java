/*
 * Holds the settings an event bus is built from: delivery and logging flags, an optional logger,
 * optional main-thread support, subscriber indexes and the executor used for background delivery.
 * The fields are package-private and read directly. getLogger and getMainThreadSupport use Android
 * implementations only when android.util.Log loads and a main looper is returned; otherwise they
 * fall back to System.out logging and to null main-thread support.
 */
package app.eventbus;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBusBuilder {

    /**
     * Shared by every builder unless executorService is replaced; a cached pool creates threads on
     * demand and reuses idle ones.
     */
    private final static ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    boolean strictMethodVerification;

    Logger2 logger;

    MainThreadSupport mainThreadSupport;
    List<subscriberindex.SubscriberInfoIndex> subscriberIndexes;
    boolean logSubscriberExceptions = true;
    boolean logNoSubscriberMessages = true;
    boolean sendSubscriberExceptionEvent = true;
    boolean sendNoSubscriberEvent = true;
    boolean throwSubscriberException = true;
    boolean eventInheritance;
    boolean ignoreGeneratedIndex;

    ExecutorService executorService = DEFAULT_EXECUTOR;

    EventBusBuilder() {
    }

    /**
     * Yields null when Looper.getMainLooper throws a RuntimeException, which makes both fallbacks
     * below choose the non-Android path.
     */
    Object getMainLooperOrNull() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            // Main looper unavailable
            return null;
        }
    }

    Logger2 getLogger() {
        if (logger != null) {
            return logger;
        } else {
            return Logger2.AndroidLogger.isAndroidLogAvailable() && getMainLooperOrNull() != null ?
                    new Logger2.AndroidLogger("EventBus") : new Logger2.SystemOutLogger();
        }
    }

    MainThreadSupport getMainThreadSupport() {
        if (mainThreadSupport != null) {
            return mainThreadSupport;
        } else if (Logger2.AndroidLogger.isAndroidLogAvailable()) {
            Object looperOrNull = getMainLooperOrNull();
            return looperOrNull != null ? new MainThreadSupport.AndroidMainThreadSupport((Looper) looperOrNull) : null;
        } else {
            return null;
        }
    }
}
