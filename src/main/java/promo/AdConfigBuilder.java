/*
 * Assembles a fixed ad configuration as a JSON string. It holds a view section and an interstitial
 * section, each of type priority with an ordered ad list, plus a _config array with one max_aps
 * entry, all wrapped as {"ad": {...}}. A JSONException is printed, and the method then falls back
 * to an empty ad object.
 */
package promo;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigBuilder {
    public static String buildAdConfigJson() {
        try {
            // view
            List<JSONObject> admob_view_raw = Arrays.asList(
                    new JSONObject()
                            .put("type", "max")
                            .put("id", " YOUR_MAX_VIEW_AD_UNIT_ID")
                            .put("valid", 30),
                    new JSONObject()
                            .put("type", "google")
                            .put("id", "YOUR_ADMOB_VIEW_AD_UNIT_ID_1")
                            .put("valid", 30)
                            .put("bid", 0.6),
                    new JSONObject()
                            .put("type", "google")
                            .put("id", "YOUR_ADMOB_VIEW_AD_UNIT_ID_2")
                            .put("valid", 30)
                            .put("bid", 0.3)
            );
            // JSONArray keeps the list order, so the max entry stays first in the array.
            JSONArray view_ad = new JSONArray(admob_view_raw);
            JSONObject view = new JSONObject()
                    .put("type", "priority")
                    .put("ad", view_ad);
            // interstitial
            List<JSONObject> admob_interstitial_raw = Arrays.asList(
                    new JSONObject()
                            .put("type", "max")
                            .put("id", "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID")
            );
            JSONArray interstitial_ad = new JSONArray(admob_interstitial_raw);
            JSONObject interstitial = new JSONObject()
                    .put("type", "priority")
                    .put("ad", interstitial_ad);
            // max_aps config
            List<JSONObject>APSAds = Arrays.asList(
                    new JSONObject()
                            .put("type", "max_aps")
                            .put("appid", "YOUR_APS_APP_ID")
                            .put("bannerad", "YOUR_APS_BANNER_SLOT_ID")
                            .put("leaderad", "YOUR_APS_LEADER_SLOT_ID")
                            .put("interstitial", "YOUR_APS_INTERSTITIAL_SLOT_ID")
            );
            // The APS app id and the banner, leader and interstitial slot ids all sit in a single
            // object inside this array.
            JSONArray ads_config = new JSONArray(APSAds);
            // join
            JSONObject admob = new JSONObject()
                    .put("view", view)
                    .put("interstitial", interstitial)
                    .put("_config", ads_config);
            return new JSONObject()
                    .put("ad", admob)
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers still get parseable JSON with an "ad"
        // key, whose object is then empty.
        return "{\"ad\":{}}";
    }
}
