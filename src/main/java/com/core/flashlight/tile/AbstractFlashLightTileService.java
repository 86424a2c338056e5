package com.core.flashlight.tile;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.core.flashlight.flashlight.FlashlightSession;
import com.core.flashlight.flashlight.SessionFactory;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@TargetApi(24)
public abstract class AbstractFlashLightTileService extends TileService {

  /**
   * Mirrors back-camera availability onto the tile: unavailable while another client holds that
   * camera, inactive once it is released. Other cameras are ignored.
   */
  private CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
    @Override
    public void onCameraAvailable(String cameraId) {
      if (isBackCamera(cameraId)){
        setTileInactive();
      }
    }

    @Override
    public void onCameraUnavailable(String cameraId) {
      if (isBackCamera(cameraId)){
        setTileUnavailable();
      }
    }
  };

  @Override
  public void onStartListening() {
    CameraManager cameraManager = (CameraManager)getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    if (cameraManager != null){
      // A null handler delivers the callbacks on the calling thread's looper.
      cameraManager.registerAvailabilityCallback(availabilityCallback,null);
    }
  }

  @Override
  public void onStopListening() {
    CameraManager cameraManager = (CameraManager)getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    if (cameraManager != null){
      cameraManager.unregisterAvailabilityCallback(availabilityCallback);
    }
  }

  /**
   * True only when the camera reports LENS_FACING_BACK. A missing CameraManager, a null facing
   * value or an access error all give false, leaving the tile unchanged.
   */
  private boolean isBackCamera(String cameraId){
    CameraManager cameraManager = (CameraManager)getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    if (cameraManager != null){
      try {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

        Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        return lensFacing != null &&lensFacing.equals(CameraCharacteristics.LENS_FACING_BACK);
      } catch (CameraAccessException e) {
        ThrowableExtension.printStackTrace(e);
      }
    }
    return false;
  }

  @Override
  public void onClick() {
    // Only INACTIVE and ACTIVE toggle; a tile in STATE_UNAVAILABLE ignores the click.
    if (canToggle()){
      switch (getQsTile().getState()){
        case Tile.STATE_INACTIVE:{
          turnOn();
        }break;
        case Tile.STATE_ACTIVE:{
          turnOff();
        }break;
      }
    }
  }

  private void turnOn() {
    FlashlightSession session = SessionFactory.create(getApplicationContext());
    try {
      session.on();
    } catch (RuntimeException e){
      ThrowableExtension.printStackTrace(e);
      // On failure the tile keeps its previous state.
      return;
    }
    setTileActive();
  }

  private void turnOff(){
    FlashlightSession session = SessionFactory.create(getApplicationContext());
    try{
      session.off();
    } catch (RuntimeException e){
      ThrowableExtension.printStackTrace(e);
      return;
    }
    setTileInactive();
  }

  /**
   * Subclasses override this to block toggling; here it always allows it.
   */
  protected boolean canToggle(){
    return true;
  }

  protected void setTileActive(){
    getQsTile().setState(Tile.STATE_ACTIVE);
    getQsTile().updateTile();
  }

  protected void setTileInactive(){
    getQsTile().setState(Tile.STATE_INACTIVE);
    getQsTile().updateTile();
  }

  protected void setTileUnavailable(){
    getQsTile().setState(Tile.STATE_UNAVAILABLE);
    getQsTile().updateTile();
  }
}
