/*
 * Shows a map with a compass overlay and its own steady-light toggle, started as an action named
 * "map" on the shared PluginManager. The activity listens to that manager so the button label
 * follows the light, whoever changes it. Locating goes from onMapReady or the locate button
 * through a fine-location permission check. When permission is missing, the dialog is shown with a
 * request count. The dialog's request code 3 result comes back to onRequestPermissionsResult,
 * which either locates again or asks once more.
 */
package com.fenrario.flashlight.pages.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.fenrario.flashlight.R;
import com.fenrario.flashlight.pages.common.AbstractBannerActivity;
import com.fenrario.flashlight.widget.CompassMapCoverView;

import java.util.List;

import compass.CompassSensor;
import compass.RotationTracker;
import app.flashlight.UsageEvents;
import app.flashlight.plugins.PluginRegistry;
import plugin.FlashlightAction;
import plugin.PluginManager;

public class LightMapActivity
	extends AbstractBannerActivity
	implements OnMapReadyCallback, PluginManager.Listener
{
	@BindView(R.id.compassCoverV) CompassMapCoverView compassCoverV;

	@BindView(R.id.flashToggleBtn) Button flashToggleBtn;

	@BindView(R.id.bannerAdFl) FrameLayout flBanner;
	
	GoogleMap map;
	PluginManager flashlight;
	CompassSensor compassSensor;
	RotationTracker rotationTracker;
	SharedPreferences prefs;

	/**
	 * Called by RotationTracker whenever the compass rotation changes, and pushes the new angle to
	 * the overlay.
	 */
	private void updateCompassRotation() {
		float rotation = rotationTracker.getRotation();
		compassCoverV.setCompassRotation(rotation);
	}

	public static void start(Context from) {
		from.startActivity(new Intent(from, LightMapActivity.class));
	}

	/**
	 * The button toggles whatever action is active. Starting always uses the "map" action name,
	 * which onDestroy checks.
	 */
	private void toggleFlash() {
		if (flashlight.isActive()) {
			UsageEvents.logCloseMapMode();
			flashlight.finish();
		} else {
			UsageEvents.logOpenMapMode();
			flashlight.start(FlashlightAction.steady("map"));
		}
	}

	@Override protected ViewGroup getBannerContainer() { return flBanner; }

	/**
	 * The stored count is raised before the dialog is shown, and also when a saved state makes the
	 * show return early. The dialog receives the count from before the increment: calls one, two
	 * and three pass 0, 1 and 2, and at 2 the dialog opens app settings instead.
	 */
	void requestLocationPermission() {
		int countRequestLocationPermission =
			prefs.getInt("count_request_location_permission", 0);
		prefs.edit().putInt("count_request_location_permission", countRequestLocationPermission + 1).apply();
		LocationPermissionDialog dialog = new LocationPermissionDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("count", countRequestLocationPermission);
		dialog.setArguments(bundle);
		FragmentManager manager = getSupportFragmentManager();
		if (manager.isStateSaved()) {
			return;
		}
		dialog.show(manager, "dialog");
	}

	void locate(GoogleMap googleMap, Activity context) {

		// map stays null until onMapReady, so a locate press before then only shows a toast.
		if (googleMap == null) {
			showToast(R.string.no_location_detected);
			return;
		}

		//Check whether has location permission is deny
		if (
				ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				 ) {
			requestLocationPermission();
			return;
		}

		if (! googleMap.isMyLocationEnabled()) {
			googleMap.setMyLocationEnabled(true);
		}

		LocationManager lm =
				(LocationManager) context.getSystemService(LOCATION_SERVICE);

		List<String> providers = lm.getProviders(true);
		Location location = null;
		// GPS last-known location is tried first, and network only when GPS gave nothing. With
		// neither, moveCameraTo does nothing.
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		moveCameraTo(googleMap, location);
	}

	void moveCameraTo(GoogleMap googleMap, Location location) {

		if (googleMap == null)
			return;

		if (location == null)
			return;

		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition.Builder()
					.zoom(17)
					.target(new LatLng(latitude, longitude))
					.build()
		));
	}

	@Override
	public void onActiveChanged(boolean isActive) {
		// While the light is on the button reads "off", naming the action a press will take.
		flashToggleBtn.setText(isActive ? R.string.off : R.string.on);
	}

	@OnClick({R.id.backIv, R.id.flashToggleBtn, R.id.locateBtn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.flashToggleBtn:
				toggleFlash();
				break;
			case R.id.backIv:
				finish();
				break;
			case R.id.locateBtn:
				locate(map, this);
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_light_map);
		compassCoverV.setDirections(new String[]{
			getString(R.string.north),
			getString(R.string.east),
			getString(R.string.west),
			getString(R.string.south),
		});

		// Sensor and tracker are built once per activity instance; onResume and onPause start and
		// stop the sensor.
		if (compassSensor == null) {
			compassSensor = new CompassSensor(getApplicationContext());
			rotationTracker = new RotationTracker(compassSensor);
			rotationTracker.setOnChangeListener(this::updateCompassRotation);
		}

		MapFragment mapFragment = (MapFragment) getFragmentManager()
			.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		flashlight = PluginRegistry.getPluginManager(this);
		flashlight.addListener(this);
		// Sets the label right away, because the listener reports only later changes.
		onActiveChanged(flashlight.isActive());
		prefs = getPreferences(MODE_PRIVATE);
		UsageEvents.logOpenCompassMap();
	}


	@Override
	protected void onDestroy() {
		// Only a light this screen started is turned off on exit. A light started elsewhere keeps
		// running.
		FlashlightAction action = flashlight.getAction();
		if (action != null && "map".equals(action.getName())) {
			flashlight.finish();
		}
		flashlight.removeListener(this);
		super.onDestroy();
	}

	@Override public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		locate(map, this);
	}
	

	@Override protected void onPause() {
		compassSensor.stop();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		// Code 3 matches the request made by LocationPermissionDialog. A denial asks again through
		// requestLocationPermission, which raises the count, so repeated denials lead to the
		// settings route.
		if (requestCode == 3) {
			if (grantResults.length == 1
					 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				locate(map, this);
			} else {
				requestLocationPermission();
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override protected void onResume() {
		super.onResume();
		compassSensor.start();
	}
}
