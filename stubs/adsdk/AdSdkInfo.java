package adsdk;

/**
 * Stand-in for the ad SDK's base of every ad object (not available here): the networks an ad may
 * come from, and the share of shows an ad unit asks for.
 */
public abstract class AdSdkInfo {

    public enum AdProvider {
        ADP_INNER,
        ADP_ADMOB
    }

    public abstract double getRatio();
}
