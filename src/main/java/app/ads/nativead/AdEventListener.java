/*
 * Callback contract through which an ad reports being shown, closed, clicked, or failing with a
 * reason.
 */
package app.ads.nativead;

public interface AdEventListener {

    void onAdShown(ActivityAwareAdBase ad);

    void onAdClosed(ActivityAwareAdBase ad);

    void onAdClicked(ActivityAwareAdBase ad);

    void onAdFailed(ActivityAwareAdBase ad, String reason);

}
