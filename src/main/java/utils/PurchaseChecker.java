package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the device has a camera flash, which every light of the app needs.
 */
public class PurchaseChecker {

    public static boolean isPurchased(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
