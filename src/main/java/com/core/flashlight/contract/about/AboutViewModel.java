/*
 * Reads the running package's icon, display label and version name once, while it is built,
 * through the PackageManager, and exposes each as LiveData for an about screen to observe. It also
 * offers that screen three actions. Rating and feedback are passed to RateHelper together with the
 * object returned by a(), and openUrl fires a VIEW intent for a link.
 */
package com.core.flashlight.contract.about;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.m;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.android.common.rate.RateHelper;

public class AboutViewModel extends AndroidViewModel {

    private final m<Drawable> icon = new m<>();
    private final m<String> label = new m<>();
    private final m<String> version = new m<>();

    public AboutViewModel(Application application) {
        super(application);

        /*
        fill out data in special values for about page
         */
        ApplicationInfo applicationInfo;
        PackageManager packageManager = application.getPackageManager();

        try {
            // The package being looked up is this process's own, so a NameNotFoundException is
            // rethrown unchecked and construction fails instead of leaving the values unset.
            applicationInfo = packageManager.getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            //should never happen
            throw new RuntimeException(e);
        }

        icon.b(packageManager.getApplicationIcon(applicationInfo));
        label.b(packageManager.getApplicationLabel(applicationInfo).toString());

        try {
            // The version comes from a separate getPackageInfo call with no flags, and versionName
            // can be null when the manifest declares none.
            version.b(packageManager.getPackageInfo(application.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            //should never happen
            throw new RuntimeException(e);
        }
    }

    public LiveData<Drawable> getIcon() {
        return icon;
    }

    public LiveData<String> getLabel() {
        return label;
    }

    public LiveData<String> getVersion() {
        return version;
    }

    public void rateApp() {
        RateHelper.rateApp(a());
    }

    public void sendFeedback(String email, String subject, String body) {
        RateHelper.sendFeedback(a(), email, subject, body);
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // The intent is started only when queryIntentActivities finds at least one matching
        // activity, so a URL that no installed app can open is dropped without any error.
        if (!a().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a().startActivity(intent);
        }
    }
}
