package adevents;

/**
 * Stand-in for the ad SDK's event listener (not available here). The stand-in SDK shows no
 * network ads, so it has no events to report to it.
 */
public class AdEventListener {
}
