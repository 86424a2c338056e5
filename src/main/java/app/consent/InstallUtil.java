/*
 * Static helpers around installation state: recording which version code the app was first seen
 * with, checking whether it was installed on the current calendar day, and opening the store page
 * for a package. init must run first with the Application, because prefs stays null until then and
 * getInstalledVersionCode and saveVersionCode both use it. The recorded code lives under one key
 * in private preferences and is written only while it is still 0.
 */
package app.consent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.safedk.android.utils.Logger;

import java.util.Calendar;
import java.util.List;

public class InstallUtil {
    private static SharedPreferences prefs;

    public static int getInstalledVersionCode() {
        // 0 means nothing has been recorded yet; recordVersionCode relies on this to write only
        // once.
        return prefs.getInt("installed_version_code", 0);
    }

    public static void init(Application application) {
        prefs = application.getSharedPreferences("flashlight", Context.MODE_PRIVATE);
        // Runs on every init, but after the first stored value it changes nothing.
        recordVersionCode(application);
    }

    public static boolean isInstalledToday(Context context) {
        boolean installedToday = false;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = pkgInfo.firstInstallTime;
            Calendar inCal = Calendar.getInstance();
            inCal.setTimeInMillis(firstInstallTime);
            Calendar nowCal = Calendar.getInstance();
            // Compares year, month and day in the default time zone and calendar; a lookup failure
            // leaves the result false.
            installedToday = inCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                    && inCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)
                    && inCal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installedToday;
    }

    public static void recordVersionCode(Context context) {
        if (getInstalledVersionCode() == 0) {
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Equal times mean the app has not been updated since install, so the current
                // versionCode is the first one; otherwise 1 is stored. For example, installed at
                // version 5 and never updated stores 5, while an app updated from an earlier build
                // stores 1.
                if(pkgInfo.lastUpdateTime == pkgInfo.firstInstallTime)
                    saveVersionCode(pkgInfo.versionCode);
                else
                    saveVersionCode(1);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void openMarketPage(Context context, String packageName) {
        final String url = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Only activities matching the market URI with the default category are considered; if
        // none comes from com.android.vending, nothing is launched.
        List<ResolveInfo> appsList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < appsList.size(); i++) {
            if (appsList.get(i).activityInfo.packageName.equals("com.android.vending")) {
                // Pinning the class sends the intent only to that store activity, never to another
                // app that also handles market links.
                intent.setClassName(appsList.get(i).activityInfo.packageName, appsList.get(i).activityInfo.name);
                // NEW_TASK lets the intent start from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                InstallUtil.safedkStartActivity(context,intent);
                break;
            }
        }
    }

    /**
     * apply writes in the background, but the new value is readable from prefs straight away.
     */
    public static void saveVersionCode(int versionCode) {
        prefs.edit()
                .putInt("installed_version_code",versionCode)
                .apply();
    }


    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // The call is logged before the check, so a null intent is logged and then ignored without
        // starting anything.
        if (intent == null) {return;}
        context.startActivity(intent);
    }
}
