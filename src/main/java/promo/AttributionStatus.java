/*
 * Collects an attribution network and campaign from Adjust, plus two flags from Firebase Remote
 * Config. initialize() sets up remote config, then loadAttribution() reads the Adjust attribution
 * and starts a fetch. The fetch callback checks the result, calls remoteConfig.h(), and in that
 * task's listener may switch the network to Google Ads before firing the update listener. The
 * query methods combine the network, the campaign and the two remote booleans, so their answers
 * depend on both sources having run.
 */
package promo;

import android.util.Log;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenrario.flashlight.R;

import t4.n_2;
import t4.p_2;

public class AttributionStatus {
    private String network = "Organic";
    private String campaign = "";
    FirebaseRemoteConfig remoteConfig;
    /**
     * Compared case-insensitively with the network name in isOfferWallNetwork.
     */
    private static final String[] KNOWN_NETWORKS = { "tapjoy", "mistplay", "playio", "taurusx", "tyrads"};

    private void onFetchComplete(Task<Void> task) {
        if (!task.isComplete()) {
            Log.e("AttributionStatus", "Retrieval hasn't finished.");
            return;
        }

        final n_2 status = remoteConfig.getInfo();
        // Any value other than -1 from status.b() is logged and ends the callback here, so the
        // update listener is not called for this fetch.
        if (status.b() != -1) {
            Log.e("AttributionStatus", "Fetch was unsuccessful\nLastFetchStatus: " + status.b());
            return;
        }

        remoteConfig.h().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull final Task<Boolean> task) {
                // Either remote flag replaces the network taken from Adjust with Google Ads. The
                // listener is then called and cleared, so it runs at most once per loadAttribution
                // call.
                if (remoteConfig.getBoolean("fromIAPAD") || remoteConfig.getBoolean("fromIAAAD")) {
                    network = "Google Ads";
                }

                Log.d("AttributionStatus", "Remote data loaded and ready for use. Last fetch time " + status.a());
                if (updateListener != null)
                {
                    updateListener.onUpdate();
                    updateListener = null;
                }
            }
        });
    }

    private UpdateListener updateListener;
    private void loadAttribution(UpdateListener listener) {
        updateListener = listener;

        AdjustAttribution attr = Adjust.getAttribution();
        // A null attribution or an Organic one keeps the default Organic network and the empty
        // campaign.
        if (attr != null && !"Organic".equals(attr.network)) {
            network = attr.network;
            campaign = attr.campaign;
        }
        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {
        Log.d("AttributionStatus", "Fetching data...");

        // cacheExpiration is set to 0 (force fetching)
        remoteConfig.fetch(0).addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        onFetchComplete(task);
                    }
                });
    }

    public String getNetwork() {
        return network;
    }

    /**
     * Must run before any other method, since it creates remoteConfig; the settings and defaults
     * calls are not awaited before the fetch starts.
     */
    public void initialize(UpdateListener listener) {
        Log.d("AttributionStatus", "intitializeAsync");
        remoteConfig = FirebaseRemoteConfig.getInstance();
        p_2 configSettings;
        configSettings = new p_2.b_2()
                .e(60)
                .c();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        loadAttribution(listener);
    }

    public boolean isIapAttributed() {
        if (FirebaseRemoteConfig.getInstance().getBoolean("fromIAPAD")) {
            return true;
        }

        // campaigns whose name contains " IAP" count as IAP attributed
        return campaign.indexOf(" IAP") != -1;
    }

    public boolean isIaaAttributed() {
        if (FirebaseRemoteConfig.getInstance().getBoolean("fromIAAAD")) {
            return true;
        }
        // Any non-empty campaign counts, so a campaign named "Summer IAP" is both IAA and IAP
        // attributed.
        return !campaign.equals("");
    }

    public boolean isOfferWallNetwork() {
        for (int i = 0; i < KNOWN_NETWORKS.length; i++) {
            if (KNOWN_NETWORKS[i].equalsIgnoreCase(network)) {
                return true;
            }
        }
        return false;
    }

    public void logStatus()
    {
        Log.d("AttributionStatus", String.format("platform : %1$s, iaa: %2$s, iap: %3$s, offerwall: %4$s", network, isIaaAttributed(), isIapAttributed(), isOfferWallNetwork()));
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
