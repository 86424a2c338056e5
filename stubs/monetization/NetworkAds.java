package monetization;

/**
 * Stand-in for the ad SDK's network-ad switch (not available here): no ad network is reachable,
 * so network ads are off and only the app's own self-promotion can show.
 */
public class NetworkAds {

    public static boolean isEnabled() {
        return false;
    }
}
