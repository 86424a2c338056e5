/*
 * Full-screen dialog fragment that explains why location is needed and, on the positive button,
 * requests the permission or opens the app's settings page. The request count arrives in the
 * "count" argument set by LightMapActivity. It decides the route: below 2 it makes a runtime
 * request with code 3, which the activity handles, and from 2 on it opens the system app-details
 * screen. Either button dismisses the dialog with state loss allowed.
 */
package com.fenrario.flashlight.pages.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.common.ui.BaseDialogFragment;
import com.fenrario.flashlight.R;

import java.util.List;

public class LocationPermissionDialog extends BaseDialogFragment {
  private int requestCount;

  @BindView(R.id.iv_icon) ImageView ivIcon;
  @BindView(R.id.tv_message) TextView tvMessage;
  @BindView(R.id.tv_negative) TextView tvNegative;
  @BindView(R.id.tv_positive) TextView tvPositive;
  @BindView(R.id.tv_title) TextView tvTitle;

  /**
   * Does nothing unless hosted by LightMapActivity, because only that activity handles the code 3
   * result.
   */
  private void requestPermissionOrSettings() {
    FragmentActivity context = getActivity();
    if (! (context instanceof LightMapActivity)) {
      return;
    }
    if (requestCount >= 2) {
      final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
      List<ResolveInfo> resolveActivities = context
          .getPackageManager().queryIntentActivities(intent, 0);
      // Intent cannot be handled
      if (resolveActivities.isEmpty()) {
        return;
      }
      startActivity(intent);
      return;
    }
    ActivityCompat.requestPermissions(context,
        new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
        3);
  }

  // Handles the positive and negative buttons of the dialog
  @OnClick({R.id.tv_negative, R.id.tv_positive}) void clickHandler(View v) {
    switch(v.getId()) {
      case R.id.tv_positive:
        requestPermissionOrSettings();
        // Dismisses even after the request or settings launch, so the dialog never stays behind
        // the system prompt.
        dismissAllowingStateLoss();
        break;
      case R.id.tv_negative:
        dismissAllowingStateLoss();
        break;
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setAnimationStyle(R.style.DialogAnimation);
    // getArguments() must be set before onCreate. A missing "count" key reads as 0, which takes
    // the runtime-request route.
    requestCount = getArguments().getInt("count", 0);
  }

  @Override @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    FrameLayout rootView = new FrameLayout(getContext());
    rootView.setBackgroundColor(Color.parseColor("#99000000"));
    View contentView = inflater.inflate(R.layout.dialog_common, rootView, false);
    // The empty listener makes the content view consume taps on itself.
    contentView.setOnClickListener(LocationPermissionDialog::onBackgroundClick);
    rootView.addView(contentView);
    return rootView;
  }

  private static void onBackgroundClick(View view) {
    // Consumes clicks on the dialog content
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tvTitle.setText(R.string.common_dialog_title_hint);
    tvMessage.setText(R.string.permission_location_rationale);
    tvPositive.setText(R.string.dialog_camera_permission_positive);
    tvNegative.setText(R.string.dialog_camera_occupied_positive);
    // The shared dialog_common layout carries an icon that this dialog hides.
    ivIcon.setVisibility(View.GONE);
  }

  @Override public int getTheme() {
    return R.style.AppTheme;
  }
}
