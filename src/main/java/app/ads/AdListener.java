/*
 * Callbacks through which an ad unit reports load, failure, close, click and show events.
 */
package app.ads;

public interface AdListener {

    void onAdLoaded(AdUnit ad);

    void onAdLoadFailed(AdUnit ad);

    void onAdClosed(AdUnit ad);

    void onAdClicked(AdUnit ad);

    void onAdShown(AdUnit ad, String application, String action);
}
