/*
 * Asks the user for camera access, and once asking has stopped helping it sends them to the app's
 * system settings screen instead. onCreate sets openSettingsInstead from a persisted show count, a
 * denied request also raises it, and the positive button acts on it in requestOrOpenSettings. The
 * dialog finishes when permission is granted or when the settings screen is opened.
 */
package com.fenrario.flashlight.pages.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.fenrario.flashlight.R;
import com.safedk.android.utils.Logger;

@TargetApi(Build.VERSION_CODES.M)
public class RequestPermissionDialog extends CommonDialog {

    private SharedPreferences prefs;
    private boolean openSettingsInstead;

    private void requestOrOpenSettings() {
        if (!openSettingsInstead) {
            // Request code 0 is the one onRequestPermissionsResult handles.
            requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
        } else {
            Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appSettings.setData(Uri.parse(String.format("package:%s", getPackageName())));
            // If no activity can handle the settings intent, the tap does nothing and the dialog
            // stays open.
            if (getPackageManager().queryIntentActivities(appSettings, 0).isEmpty()) {
                return;
            }

            logAndStartActivity(this, appSettings);
            finish();
        }
    }

    @OnClick({
            R.id.tv_positive
    })
    void clickHandler(View view) {
        switch (view.getId()) {
            case R.id.tv_positive:
                requestOrOpenSettings();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getPreferences(Context.MODE_PRIVATE);
        // Counts every creation in this activity's private preferences: the first and second shows
        // (count 1 and 2) request the permission, and the third and later (count 3 or more) go to
        // settings.
        int showCount = prefs.getInt("show_count", 0);
        showCount++;
        prefs.edit().putInt("show_count", showCount).apply();
        openSettingsInstead = showCount > 2;

        ivClose.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.dialog_request_permission_title);
        ivIcon.setImageResource(R.drawable.ic_request_permission);
        tvMessage.setText(R.string.dialog_request_permission_message);
        tvPositive.setText(openSettingsInstead ?
                R.string.dialog_grant_permission_positive :
                R.string.dialog_request_permission_positive);
        tvNegative.setVisibility(View.GONE);
    }

    @Override
    protected void onCloseClicked() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // Only CAMERA was requested, so only the first result is checked; an empty array,
            // which the platform gives when the request is interrupted, counts as a denial.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                // After a denial the next tap opens settings, whatever the show count.
                openSettingsInstead = true;
                tvPositive.setText(R.string.dialog_grant_permission_positive);
            }
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs a fixed debug line and returns on a null intent; otherwise it starts the intent on
     * context.
     */
    public static void logAndStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
