package events;

/**
 * The device has no torch that can be used, such as a camera without a flash unit.
 */
public class UnsupportedEvent extends RuntimeException {
}
