package rating;

import android.content.Context;

/**
 * Stand-in for the rate-prompt library's configuration (not available here): the texts the
 * library's rate dialog shows, which the app fills from its string resources.
 */
public class AdController {
    private static AdController instance;

    public String title;
    public String positiveButton;
    public String cancelButton;
    public String message;
    public String feedbackButton;
    public String feedbackMessage;
    public String noGooglePlayApp;
    public String noEmailApp;
    public String feedbackEmailAddress;

    public static synchronized AdController getInstance(Context context) {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }
}
