package com.android.common.rate;

import android.content.Context;

/**
 * The rating prompt's names for RateUtils' two actions.
 */
public class RateHelper {

    public static boolean sendFeedback(Context context, String address, String subject, String body) {
        return RateUtils.sendFeedbackEmail(context, address, subject, body);
    }

    public static boolean openMarket(Context context) {
        return RateUtils.rateApp(context);
    }
}
