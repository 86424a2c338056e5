/*
 * Collects an ad signal for a placement by asking the Google Mobile Ads SDK to generate QueryInfo
 * for the mapped ad format, with a default AdRequest. The asynchronous result goes to a
 * QueryInfoCallback built from the placement id and a SignalCallback, which carries the ad object,
 * the store given to the constructor and the caller's listener. Requests without a placement id
 * generate nothing and are reported straight back as a signal error.
 */
package app.ads.signal;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

import format.ScarAdFormat;

import collector.SignalCallback;
import collector.SignalCollectionListener;
import collector.SignalCollectorBase;
import collector.SignalStore;

public class GmaSignalProvider extends SignalCollectorBase {

    /**
     * Store handed to every SignalCallback this provider creates, so all collected results for
     * this instance end up in the same place.
     */
    private SignalStore<QueryInfo> callback;

    public GmaSignalProvider(SignalStore<QueryInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void collectSignal(
            Context context,
            String placementId,
            ScarAdFormat adFormat,
            a_2 scarAd,
            SignalCollectionListener iSignalCollectionListener) {

        // A bare request with no extras or targeting; the query info is generated for this default
        // request.
        AdRequest adRequest = new AdRequest.Builder().build();

        QueryInfoCallback queryInfoLoadCallback =
                new QueryInfoCallback(
                        placementId,
                        new SignalCallback<>(scarAd, callback, iSignalCollectionListener));

        QueryInfo.generate(context, getAdFormat(adFormat), adRequest, queryInfoLoadCallback);
    }

    @Override
    public void collectSignalWithoutPlacement(
            Context context,
            ScarAdFormat adFormat,
            a_2 scarAd,
            SignalCollectionListener iSignalCollectionListener) {
        String message = "GMA v2000 - SCAR signal retrieval without a placementId not relevant";
        // Reports through the base class, so the listener receives an error rather than never
        // hearing back.
        reportSignalError(message, scarAd, iSignalCollectionListener);
    }

    /**
     * Get the GMA AdFormat from the SCAR AdFormat
     */
    public AdFormat getAdFormat(ScarAdFormat adFormat) {
        switch (adFormat) {
            case BANNER:
                return AdFormat.BANNER;
            case REWARDED:
                return AdFormat.REWARDED;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            // Any format without its own case falls back to BANNER rather than failing.
            default:
                return AdFormat.BANNER;
        }
    }
}
