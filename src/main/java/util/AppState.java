package util;

import android.content.Context;

import billing.BillingManager;

/**
 * App-wide state read outside the screens.
 */
public class AppState {

    /**
     * The ad-free flag that BillingManager keeps.
     */
    public static boolean isAdFree(Context context) {
        return BillingManager.isAdFree(context);
    }
}
