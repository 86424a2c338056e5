package com.android.common.rate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page and the feedback mail. Each call returns whether an activity was
 * started, so the caller can show a message when nothing on the device handles it.
 */
public class RateUtils {

    /**
     * A mail app gets the address, subject and body; ACTION_SENDTO with mailto offers mail apps only.
     */
    public static boolean sendFeedbackEmail(Context context, String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return start(context, intent);
    }

    /**
     * The store app's page for this package, or the same page on the web when no store app is there.
     */
    public static boolean rateApp(Context context) {
        String id = context.getPackageName();
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)))
                || start(context, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
    }

    // NEW_TASK lets the application context start it too.
    private static boolean start(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
