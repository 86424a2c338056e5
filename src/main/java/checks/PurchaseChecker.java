package checks;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app holds the camera permission, which the torch needs below API 23.
 */
public class PurchaseChecker {

    public static boolean isPurchased(Context context) {
        return context.checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
