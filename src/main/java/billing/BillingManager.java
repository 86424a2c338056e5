/*
 * Manages one in-app purchase that removes ads and keeps its state in the private preference file
 * "BillingSp" under the boolean key "ad". init must run first: it builds the BillingClient, starts
 * the connection and loads the stored flag, and the other members that use billingClient or prefs
 * depend on that. When setup reports OK, details for the no-ads SKU are fetched into
 * skuDetailsMap, and launchPurchaseFlow needs them before it can start a purchase. Results arrive
 * in onPurchasesUpdated: the no-ads SKU is acknowledged and other products are consumed. Either a
 * successful acknowledge or a matching history record sets the flag, and outcomes go to the
 * optional BillingListener.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The same object serves as purchase-update listener and connection-state listener, so init
 * registers it in both roles.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static BillingManager instance;
    private BillingListener listener;
    /**
     * In-memory copy of the stored "ad" value, written by loadAdFlag and setAdFree; isAdFree reads
     * storage directly instead of this field.
     */
    private boolean adFreeFlag;
    /**
     * Assigned only in loadAdFlag during init; setAdFree writes through it, so setAdFree requires
     * init to have run.
     */
    SharedPreferences prefs;

    /**
     * Set true only when setup finishes with an OK code.
     */
    private boolean billingReady;
    private BillingClient billingClient;
    /**
     * Filled from every querySkuDetails response and keyed by SKU string, so a later response for
     * the same SKU replaces the earlier entry.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private Set<String> skuIds = new HashSet<>();

    /**
     * The null check is repeated inside the lock so that two threads both passing the first check
     * still create just one instance.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance; real setup is left to init, which
     * needs a Context.
     */
    private BillingManager() {

    }

    /**
     * Static and usable without init: it reads the same file and key as loadAdFlag and returns
     * false when nothing has been saved.
     */
    public static boolean isAdFree(Context context) {
        return context.getSharedPreferences("BillingSp", Context.MODE_PRIVATE).getBoolean("ad", false);
    }

    public void init(Context context) {
        // Establish connection to Google Play Server
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Setup completes asynchronously in onBillingSetupFinished, so isReady still returns false
        // right after init returns.
        billingClient.startConnection(this);
        // This does not wait for the connection, so prefs is set even when billing setup later
        // fails.
        loadAdFlag(context);
    }

    private void loadAdFlag(Context context) {
        prefs = context.getSharedPreferences("BillingSp", Context.MODE_PRIVATE);
        adFreeFlag = prefs.getBoolean("ad", false);
    }

    public boolean isReady() {
        return billingReady;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        Log.d("BillingManager", "onBillingSetupFinished: " + billingResult.getResponseCode());
        // Any non-OK code leaves billingReady false and skips the product query, so
        // launchPurchaseFlow will later find no cached details.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        billingReady = true;
        List<String> skuList = new ArrayList<>();
        skuList.add("com.fenrario.flashlight.noads");
        // A null callback means this query's only effect is filling skuDetailsMap.
        querySkuDetails(BillingClient.SkuType.INAPP, skuList, null);
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    // Request product details using the product ID list and cache them by SKU
    public void querySkuDetails(String skuType, List<String> skuList, final SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType);
        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        Log.d("BillingManager","onSkuDetailsResponse: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                        // The caller's callback runs before caching, so at that point
                        // skuDetailsMap does not yet hold the returned entries.
                        if (skuDetailsResponseListener != null) {
                            skuDetailsResponseListener.onSkuDetailsResponse(billingResult, skuDetailsList);
                        }
                        // A null list caches nothing, and entries already in the map are kept as
                        // they were.
                        if (skuDetailsList != null) {
                            for (SkuDetails sku : skuDetailsList) {
                                Log.d("BillingManager", sku.getSku());
                                skuDetailsMap.put(sku.getSku(), sku);
                            }
                        }

                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.d("BillingManager", "onPurchasesUpdated: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
        int responseCode = billingResult.getResponseCode();

        // OK hands the list to processPurchases; user cancellation and every other code both end
        // in onError and differ only in how they are logged.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                processPurchases(list);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                if (listener != null) {
                    listener.onError();
                }
                break;
            default:
                Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + responseCode);
                if (listener != null) {
                    listener.onError();
                }
                break;
        }
    }

    //process purchase list
    private void processPurchases(List<Purchase> list) {
        Log.d("BillingManager", "processPurchaseList");
        // A null list with an OK code is ignored without any listener call.
        if (list == null) {
            return;
        }

        // Purchases in any state other than PURCHASED, such as pending ones, are skipped without a
        // callback.
        for (Purchase purchase : list) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) { // not pending
                // An unacknowledged no-ads purchase goes to acknowledgePurchase, which is the only
                // place here that sets the flag; one already acknowledged produces no call at all.
                if (purchase.getSkus().contains("com.fenrario.flashlight.noads")) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase);
                    }
                } else {
                    // Any other purchased product is consumed
                    consumePurchase(purchase);
                }
            }
        }
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the results of the asynchronous billing calls; every call site checks for a null
     * listener, so while none is set the results are only logged or dropped.
     */
    public interface BillingListener {
        void onRestoreComplete();

        void onPurchaseComplete();

        void onAcknowledged(Purchase purchase, int responseCode);

        void onConsumed(Purchase purchase, int responseCode);

        void onError();
    }

    public void launchPurchaseFlow(Activity activity) {
        Log.d("BillingManager", "buyAd");
        // Details exist only once the query started in onBillingSetupFinished has returned; before
        // that, or if it failed, this logs and returns without notifying the listener.
        SkuDetails skuDetails = skuDetailsMap.get("com.fenrario.flashlight.noads");
        if (skuDetails == null) {
            Log.d("BillingManager", "找不到:" + "com.fenrario.flashlight.noads");
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The outcome is delivered later to onPurchasesUpdated, not returned from this call.
        billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * The field changes immediately, while apply writes the preference in the background.
     */
    public void setAdFree(boolean free) {
        this.adFreeFlag = free;
        prefs.edit().putBoolean("ad", free).apply();
    }

    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // onAcknowledged always fires first with the raw code. Then code 0 for a purchase holding
        // the no-ads SKU sets the flag and reports onPurchaseComplete, and any non-zero code
        // reports onError.
        billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (listener != null) {
                            listener.onAcknowledged(purchase, billingResult.getResponseCode());
                        }
                        if (billingResult.getResponseCode() == 0) {
                            if (purchase.getSkus().contains("com.fenrario.flashlight.noads")) {
                                setAdFree(true);
                                if (listener != null) {
                                    listener.onPurchaseComplete();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }
                }
        );
    }

    private void consumePurchase(final Purchase purchase) {
        // A purchase missing its token or SKU list is dropped with no listener call.
        if (purchase != null && purchase.getPurchaseToken() != null && purchase.getSkus() != null) {
            ConsumeResponseListener consumeResponseListener =
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                            if (listener != null) {
                                listener.onConsumed(purchase, billingResult.getResponseCode());
                            }
                            // onConsumed is reported for every result and a non-zero code adds
                            // onError; a successful consume never touches the ad-free flag.
                            if (billingResult.getResponseCode() != 0) {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        }
                    };

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }

    // Restores the no-ads flag from the user's in-app purchase history.
    public void queryPurchaseHistory() {
        // Only records whose SKUs include the no-ads product set the flag, and nothing here clears
        // it, so a history without that product leaves an earlier true value in place.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult e, @Nullable List<PurchaseHistoryRecord> list) {
                int responseCode = e.getResponseCode();
                Log.i("BillingManager", "onPurchaseHistoryResponse: " + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (list != null) {
                        for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                            Log.i("BillingManager", purchaseHistoryRecord.toString());
                            if (purchaseHistoryRecord.getSkus().contains("com.fenrario.flashlight.noads")) {
                                setAdFree(true);
                            }
                        }
                    }
                    // onRestoreComplete fires for any OK response, even with a null or empty list,
                    // while a non-OK response produces no callback.
                    if (listener != null) {
                        listener.onRestoreComplete();
                    }
                }
            }
        });
    }
}
