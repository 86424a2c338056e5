/*
 * Unchecked exception for event bus failures, with or without a wrapped cause.
 */
package app.eventbus;

public class EventBusException extends RuntimeException {
    public EventBusException(String detailMessage) {
        super(detailMessage);
    }

    public EventBusException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
