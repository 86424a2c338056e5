/*
 * Quick Settings tile that mirrors and toggles the flashlight. While the tile is listening, it
 * subscribes to the plugin manager's active-state changes and to camera availability callbacks,
 * and it unsubscribes from both when listening stops. A click starts a steady "tile" action or
 * finishes the current one, depending on the tile's current state. The click never sets the tile
 * state itself: lightListener moves the tile to active or inactive. Availability changes of a
 * back-facing camera mark the tile unavailable or reset it to inactive.
 */
package com.core.flashlight.tile;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import app.flashlight.plugins.PluginRegistry;
import plugin.FlashlightAction;
import plugin.PluginManager;

@TargetApi(Build.VERSION_CODES.N)
public abstract class AbstractFlashLightTileService extends TileService {

  /**
   * Reports every camera id; both callbacks pass it through isBackCamera, so changes to front or
   * external cameras never touch the tile.
   */
  private CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
    @Override
    public void onCameraAvailable(String cameraId) {
      if (isBackCamera(cameraId)){
        onLightReset();
      }
    }

    @Override
    public void onCameraUnavailable(String cameraId) {
      if (isBackCamera(cameraId)){
        setTileUnavailable();
      }
    }
  };

  /**
   * Keeps the tile in step with the light, whoever turns it on or off.
   */
  private final PluginManager.Listener lightListener = active -> {
    if (active) onLightOn(); else onLightOff();
  };

  @Override
  public void onStartListening() {
    PluginManager light = PluginRegistry.getPluginManager(getApplicationContext());
    light.addListener(lightListener);
    // Pushes the current state once, so the tile is correct as soon as it is shown rather than
    // only after the next change.
    lightListener.onActiveChanged(light.isActive());
    CameraManager cameraManager = (CameraManager)getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    if (cameraManager != null){
      // A null handler delivers the callbacks on the current thread's looper.
      cameraManager.registerAvailabilityCallback(availabilityCallback,null);
    }
  }

  @Override
  public void onStopListening() {
    PluginRegistry.getPluginManager(getApplicationContext()).removeListener(lightListener);
    CameraManager cameraManager = (CameraManager)getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    if (cameraManager != null){
      cameraManager.unregisterAvailabilityCallback(availabilityCallback);
    }
  }

  /**
   * Returns false when the camera service is missing, the lens facing is unreported or reading the
   * characteristics throws, so such cameras are ignored.
   */
  private boolean isBackCamera(String cameraId){
    CameraManager cameraManager = (CameraManager)getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    if (cameraManager != null){
      try {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

        Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        return lensFacing != null &&lensFacing.equals(CameraCharacteristics.LENS_FACING_BACK);
      } catch (CameraAccessException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  @Override
  public void onClick() {
    if (shouldHandleInBackground()){
      // In STATE_UNAVAILABLE neither case matches, so a click while the back camera is in use does
      // nothing.
      switch (getQsTile().getState()){
        case Tile.STATE_INACTIVE:{
          turnOn();
        }break;
        case Tile.STATE_ACTIVE:{
          turnOff();
        }break;
      }
    } else {
      // The app's launcher activity; the resolved intent already starts a new task.
      startActivityAndCollapse(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }
  }

  /**
   * The light listener moves the tile to ACTIVE once the light is on, or back if it fails.
   */
  private void turnOn() {
    PluginRegistry.getPluginManager(getApplicationContext()).start(FlashlightAction.steady("tile"));
  }

  private void turnOff(){
    PluginRegistry.getPluginManager(getApplicationContext()).finish();
  }

  /**
   * Subclasses override this to open the app instead of toggling; here a click always toggles.
   */
  protected boolean shouldHandleInBackground(){
    return true;
  }

  protected void onLightOn(){
    getQsTile().setState(Tile.STATE_ACTIVE);
    getQsTile().updateTile();
  }

  protected void onLightOff(){
    getQsTile().setState(Tile.STATE_INACTIVE);
    getQsTile().updateTile();
  }

  /**
   * The back camera is free again.
   */
  protected void onLightReset(){
    getQsTile().setState(Tile.STATE_INACTIVE);
    getQsTile().updateTile();
  }

  /**
   * Set while the back camera is in use elsewhere; onCameraAvailable later returns the tile to
   * inactive through onLightReset.
   */
  protected void setTileUnavailable(){
    getQsTile().setState(Tile.STATE_UNAVAILABLE);
    getQsTile().updateTile();
  }
}
