package com.fenrario.flashlight.pages.flashlight;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract between the flashlight screen and its presenter. View is a LifecycleOwner so the
 * presenter can bind LiveData to it and follow its lifecycle.
 */
public class FlashLightContract {
	interface Presenter {
		void onCameraCheck();
		void onLocationCheck();
		void toggle();
		void attachView(@NonNull View view);
		void setFlashMode(int mode);
		void stopFlashIfActive();
		void onSuspend();
		void checkUpdate(FragmentActivity activity,boolean isSwitch);
		void onTorchRequest();
	}

	interface View extends LifecycleOwner {
		void setFlashState(boolean active);
		void setCompassRotation(float degree);
		void setPremium(boolean state);
		void showDialog();
		void showCamera();
		void showSettings();
		void requestPermission();
		void showLoading();
		void showHint();
		void showWarning(boolean state);
		void setModeIndex(int mode);
		void showPermissionHint();
		boolean isAttached();
		void showRationale();
	}

	/**
	 * Each call builds a new presenter; attachView must then be called exactly once.
	 */
	static Presenter createPresenter(Context context) {
		return new FlashLightPresenter(context);
	}
}
