package ads;

/**
 * Stand-in for the ad SDK's remote ad flags (not available here). With no ad server to send
 * flags, nothing blocks the hint.
 */
public class AdFlags {

    public static boolean isHintBlocked() {
        return false;
    }
}
