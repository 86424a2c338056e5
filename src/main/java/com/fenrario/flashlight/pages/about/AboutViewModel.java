/*
 * Supplies the About screen's icon, label and version name and carries out its outward actions.
 * The constructor reads the app's own ApplicationInfo and PackageInfo once and sets the three
 * LiveData values, so observers get them as soon as they attach. The getters expose these values
 * read-only. Feedback and rating go through RateUtils with the application context, and openUrl
 * launches a viewer only when one resolves.
 */
package com.fenrario.flashlight.pages.about;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.common.rate.RateUtils;

import java.util.List;

public class AboutViewModel extends AndroidViewModel {

    private final MutableLiveData<Drawable> icon        = new MutableLiveData<>();
    private final MutableLiveData<String>   label       = new MutableLiveData<>();
    private final MutableLiveData<String>   versionName = new MutableLiveData<>();

    public AboutViewModel(@NonNull Application application) {
        super(application);
        final PackageManager packageManager = application.getPackageManager();
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package. A failure is rethrown unchecked, so
            // creating the view model fails.
            throw new RuntimeException(e);
        }
        // setValue, unlike postValue, needs the main thread, which is where ViewModelProvider.get
        // runs from onCreate.
        icon.setValue(packageManager.getApplicationIcon(applicationInfo));
        label.setValue(packageManager.getApplicationLabel(applicationInfo).toString());
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        versionName.setValue(packageInfo.versionName);
    }

    public void sendFeedbackEmail(String email,
                                  String subject,
                                  String text) {
        RateUtils.sendFeedbackEmail(getApplication(), email, subject, text);
    }

    public LiveData<String> getLabel() {
        return label;
    }

    public LiveData<Drawable> getIcon() {
        return icon;
    }

    public LiveData<String> getVersionName() {
        return versionName;
    }

    public void openUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        final PackageManager packageManager = getApplication().getPackageManager();
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // With no activity able to open the URL, the tap does nothing, which avoids
        // ActivityNotFoundException.
        if (resolveInfos.isEmpty()) {
            return;
        }
        // The application context is not an activity, so a new task is required to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    public void rateApp() {
        RateUtils.rateApp(getApplication());
    }

}
