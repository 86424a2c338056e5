/*
 * Runs the consent flow from a single shared instance: requestConsentUpdate fetches consent
 * information, and on success loads the form if one is available. The load and dismiss listeners
 * in this package then show and reload the form while consent is required. consentInformation is
 * assigned by requestConsentUpdate and read by those listeners, so requestConsentUpdate has to run
 * before loadForm. The debug flag gates all logging and also decides whether debug settings are
 * attached, adding this device as a test device through an upper-cased MD5 of its ANDROID_ID.
 */
package app.consent;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ConsentUtil {
    private static String TAG = "ConsentUtil";
    /**
     * Passed to the debug settings as it stands; it only has an effect when debug settings are
     * attached, which happens only with debug on.
     */
    private int debugGeography = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    private List<String> testDeviceHashedIds = new ArrayList<>();
    /**
     * Gates logging and the debug settings together; with it off, no test device ids or debug
     * geography reach the request.
     */
    private boolean debug = false;

    /**
     * Package-private so the listeners can read it; it stays null until requestConsentUpdate has
     * run.
     */
    ConsentInformation consentInformation;
    ConsentForm consentForm;

    final void logDebug(String content) {
        if (debug)
            Log.d(TAG, content);
    }

    private void logError(String content) {
        if (debug)
            Log.e(TAG, content);
    }

    /**
     * Returns the digest as 32 lowercase hex digits, or null if MD5 or UTF-8 is unavailable, since
     * both catch blocks fall through to return the initial null.
     */
    private String md5(String input) {

        String md5 = null;

        try {

            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");

            //Update input string in message digest
            byte[] inputBytes = input.getBytes("UTF-8");
            digest.update(inputBytes, 0, inputBytes.length);

            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();

            // Convert each byte to two lowercase hex digits
            for (int i = 0; i < messageDigest.length; i++) {
                // OR-ing with 0x100 forces three hex digits and substring(1, 3) keeps the last
                // two, so the byte 0x0A becomes 0x10A, then "10a", then "0a", keeping the leading
                // zero.
                hexString.append(Integer.toHexString((messageDigest[i] & 0xFF) | 0x100).substring(1, 3));
            }

            md5 = hexString.toString();

            return md5;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return md5;
    }


    private ConsentDebugSettings buildDebugSettings(Activity activity) {
        ConsentDebugSettings.Builder debugSettings = new ConsentDebugSettings.Builder(activity);
        // Configured hashed ids are added first; the device's own id is appended after them only
        // in debug mode.
        if(testDeviceHashedIds != null && testDeviceHashedIds.size() > 0) {
            for (int i = 0; i < testDeviceHashedIds.size(); i++) {
                debugSettings.addTestDeviceHashedId(testDeviceHashedIds.get(i));
            }
        }
        if(debug) {
            String androidID = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The hex digest is upper-cased and logged, so the id in use can be read from the
            // debug log.
            String hashedId = md5(androidID).toUpperCase();
            logDebug("TestDeviceHashedId: " + hashedId);
            debugSettings.addTestDeviceHashedId(hashedId);
        }
        debugSettings.setDebugGeography(debugGeography);
        return debugSettings.build();
    }

    /**
     * volatile makes a fully constructed instance visible to other threads under the
     * double-checked locking below.
     */
    private static volatile ConsentUtil instance;
    public static ConsentUtil getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ConsentUtil.class) {
                if (instance == null) {
                    instance = new ConsentUtil();
                }
            }
        }
        return instance;
    }

    private ConsentUtil() {
    }

    /**
     * Requires consentInformation to be set, because the load listener reads its status to decide
     * whether to show the form.
     */
    final void loadForm(Activity activity) {
        logDebug("loadForm");

        UserMessagingPlatform.loadConsentForm(
                activity,
                new ConsentFormLoadListener(this, activity),
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        logError("onConsentFormLoadFailure: " + (formError != null ? formError.getMessage() : ""));
                    }
                }
        );
    }

    public void requestConsentUpdate(Activity activity) {
        logDebug("ConsentUtil onCreate");
        // Set tag for under age of consent. Here false means users are not under age
        // of consent.
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false);

        // Debug settings are attached only in debug mode, so normal requests use real geography
        // and no test devices.
        if (debug)
            builder.setConsentDebugSettings(buildDebugSettings(activity));

        ConsentRequestParameters params = builder.build();

        // Assigned before the request starts, so the success callback and the form listeners read
        // this same object.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        logDebug("onConsentInfoUpdateSuccess");
                        // A form is loaded only when one is available; otherwise the flow stops
                        // after logging.
                        if (consentInformation.isConsentFormAvailable()) {
                            logDebug("Consent Form Available");
                            loadForm(activity);
                        } else
                            logDebug("Consent Form Not Available");
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        logError("onConsentInfoUpdateFailure: " + (formError != null ? formError.getMessage() : ""));
                    }
                }
        );
    }

    /**
     * Turns a status code into a readable name for logging; any value without its own case, such
     * as an unrecognised int, gives "UNKNOWN".
     */
    final String consentStatusName(int status) {
        String state;
        switch (status) {
            case ConsentInformation.ConsentStatus.REQUIRED:
                state = "REQUIRED";
                break;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                state = "NOT_REQUIRED";
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                state = "OBTAINED";
                break;
            default:
                state = "UNKNOWN";
                break;
        }
        return state;
    }
}
