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
		void openMap();
		void openSettings();
		void toggle();
		void attachView(@NonNull View view);
		void setFlashMode(int mode);
		void stopFlashIfActive();
		void openColorScreen();
		void checkUpdate(FragmentActivity activity,boolean isSwitch);
		void openMorse();
	}

	interface View extends LifecycleOwner {
		void setFlashState(boolean active);
		void setCompassRotation(float degree);
		void setGlowVisible(boolean visible);
		void showMorse();
		void showMap();
		void showSettings();
		void showAd();
		void showColorScreen();
		void showHint();
		void setAdFree(boolean adFree);
		void setModeIndex(int mode);
		void showNoFlashlight();
		boolean hasFlashlight();
		void showCompassNotAvailable();
	}

	/**
	 * Each call builds a new presenter; attachView must then be called exactly once.
	 */
	static Presenter createPresenter(Context context) {
		return new FlashLightPresenter(context);
	}
}
