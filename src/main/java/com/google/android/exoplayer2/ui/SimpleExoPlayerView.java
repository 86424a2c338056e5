/*
 * FrameLayout that inflates a layout holding a resizable content frame, a shutter view, a subtitle
 * view and a playback control view, then adds a TextureView or SurfaceView into the content frame
 * for video. Layout attributes choose the surface kind, resize mode, rewind and fast-forward
 * increments and control timeout, defaulting to 5000, 15000 and 5000 ms. setPlayer unhooks the
 * previous player before hooking up the new one, so one player drives the view at a time. A single
 * inner ComponentListener forwards cues to the subtitle view, sizes the frame to the video's
 * aspect ratio, toggles the shutter and re-runs maybeShowController on state changes.
 */
package com.google.android.exoplayer2.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.b_2;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.l;
import com.google.android.exoplayer2.o;
import com.google.android.exoplayer2.p;

import java.util.List;

@TargetApi(16)
public final class SimpleExoPlayerView extends FrameLayout {

  /**
   * XML inflation goes through the three-argument constructor with no default style attribute.
   */
  public SimpleExoPlayerView(Context context, AttributeSet attrs){
    this(context,attrs,0);
  }

  private o player;
  private final View videoSurface;
  private final View shutterView;

  private final SubtitleView subtitleView;
  private final AspectRatioFrameLayout contentFrame;

  private final PlaybackControlView controlView;
  /**
   * One instance is both registered on and removed from players, so setPlayer can detach exactly
   * what it attached.
   */
  private final ComponentListener componentListener;

  private boolean useController = true;
  private int controllerShowTimeoutMs;

  public SimpleExoPlayerView(Context context,AttributeSet attrs,int defStyleAttr){
    super(context,attrs,defStyleAttr);

    boolean useTextureView = false;
    // These locals hold the defaults used when attrs is null or an attribute is absent.
    int controllerShowTimeoutMs = 5000;
    int resizeMode = 0;
    int rewindMs = 5000;
    int fastForwardMs = 15000;

    if (attrs != null){
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs,l.e.SimpleExoPlayerView,0,0);
      try {
        useController = a.getBoolean(l.e.SimpleExoPlayerView_use_controller,useController);
        useTextureView = a.getBoolean(l.e.SimpleExoPlayerView_use_texture_view,useTextureView);
        resizeMode = a.getInt(l.e.SimpleExoPlayerView_resize_mode,resizeMode);
        rewindMs = a.getInt(l.e.SimpleExoPlayerView_rewind_increment,rewindMs);
        fastForwardMs = a.getInt(l.e.SimpleExoPlayerView_fastforward_increment,fastForwardMs);
        controllerShowTimeoutMs = a.getInt(l.e.SimpleExoPlayerView_show_timeout,controllerShowTimeoutMs);
      } finally {
        // Recycled in finally so the TypedArray is returned even if reading an attribute throws.
        a.recycle();
      }
    }
    // Inflating with this as root attaches the children, so the findViewById lookups below depend
    // on this running first.
    LayoutInflater.from(context).inflate(l.c.exo_simple_player_view,this);
    componentListener = new ComponentListener();
    contentFrame = (AspectRatioFrameLayout)findViewById(l.b.video_frame);
    contentFrame.setResizeMode(resizeMode);

    shutterView = findViewById(l.b.shutter);

    subtitleView = (SubtitleView)findViewById(l.b.subtitles);
    subtitleView.b();
    subtitleView.a();

    controlView = (PlaybackControlView)findViewById(l.b.control);
    controlView.b();
    controlView.setRewindIncrementMs(rewindMs);
    controlView.setFastForwardIncrementMs(fastForwardMs);
    this.controllerShowTimeoutMs = controllerShowTimeoutMs;

    // The surface kind is fixed at construction because videoSurface is final, and setPlayer picks
    // the matching overload by instanceof.
    if (useTextureView){
      videoSurface = new TextureView(context);
    } else {
      videoSurface = new SurfaceView(context);
    }
    videoSurface.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    // Index 0 places the surface before any children the content frame already has, so it is drawn
    // beneath them.
    contentFrame.addView(videoSurface,0);
  }

  public o getPlayer(){
    return player;
  }

  public void setPlayer(o player){
    // Setting the same player again is a no-op, which avoids detaching and re-attaching its
    // listeners.
    if (this.player == player){
      return;
    }
    // The old player gets nulls for its listener and Surface setters, and componentListener is
    // passed to its b, before the field is replaced.
    if (this.player != null){
      this.player.a((k.a)null);
      this.player.a((o.b) null);
      this.player.b(componentListener);
      this.player.a((Surface)null);
    }

    this.player = player;
    if (useController){
      // With the controller disabled, controlView keeps the null player that setUseController gave
      // it.
      controlView.setPlayer(player);
    }

    if (player != null){
      if (videoSurface instanceof TextureView){
        player.a((TextureView)videoSurface);
      } else if (videoSurface instanceof SurfaceView){
        player.a((SurfaceView)videoSurface);
      }
      player.a((o.b)componentListener);
      player.a((e_2.a)componentListener);
      player.a((k.a)componentListener);
      // Not forced: maybeShowController calls a() only if the playback state or an indefinite
      // display asks for it.
      maybeShowController(false);
    } else {
      // With no player attached, the shutter is made visible over the video area.
      shutterView.setVisibility(VISIBLE);
      controlView.b();
    }
  }

  public void setResizeMode(int resizeMode){
    contentFrame.setResizeMode(resizeMode);
  }

  public boolean getUseController(){
    return useController;
  }

  public void setUseController(boolean useController){
    if (this.useController == useController){
      return;
    }
    this.useController = useController;
    // Enabling hands the current player to controlView; disabling calls b and detaches the player,
    // so later setPlayer calls skip controlView.
    if (useController){
      controlView.setPlayer(player);
    } else {
      controlView.b();
      controlView.setPlayer(null);
    }
  }

  public int getControllerShowTimeoutMs(){
    return controllerShowTimeoutMs;
  }

  public void setControllerShowTimeoutMs(int controllerShowTimeoutMs){
    // Takes effect the next time maybeShowController runs, because that is where the timeout is
    // passed to controlView.
    this.controllerShowTimeoutMs = controllerShowTimeoutMs;
  }

  public void setControllerVisibilityListener(PlaybackControlView.b listener){
    controlView.setVisibilityListener(listener);
  }

  public void setRewindIncrementMs(int rewindMs){
    controlView.setRewindIncrementMs(rewindMs);
  }

  public void setFastForwardIncrementMs(int fastForwardMs){
    controlView.setFastForwardIncrementMs(fastForwardMs);
  }

  public View getVideoSurfaceView(){
    return videoSurface;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event){
    // Only ACTION_DOWN is consumed, so one tap acts once; move and up events return false. A tap
    // calls b when c() is true and otherwise forces maybeShowController.
    if (useController && player != null && event.getActionMasked() == MotionEvent.ACTION_DOWN){
      if (controlView.c()){
        controlView.b();
      } else {
        maybeShowController(true);
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev){
    if (useController && player != null){
      maybeShowController(true);
      return true;
    }
    return false;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event){
    // With the controller disabled, keys go through the normal FrameLayout dispatch.
    return useController ? controlView.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
  }

  private void maybeShowController(boolean isForced){
    if (!useController || player == null){
      return;
    }
    int playbackState = player.a();
    // In these states the controls stay visible without a timeout.
    boolean showIndefinitely = playbackState == 1
        || playbackState == 4 || !player.b();
    // True when c() holds and the control view's current timeout is zero or negative.
    boolean wasShowingIndefinitely = controlView.c()
        && controlView.getShowTimeoutMs() <= 0;
    // Example: in a state that calls for indefinite display the timeout becomes 0; otherwise it
    // becomes controllerShowTimeoutMs, 5000 by default.
    controlView.setShowTimeoutMs(showIndefinitely ? 0 : controllerShowTimeoutMs);
    // Example: if c() held with timeout 0 and the state no longer calls for indefinite display,
    // the timeout becomes 5000 and a() is still called because wasShowingIndefinitely is true.
    if (isForced || showIndefinitely || wasShowingIndefinitely){
      controlView.a();
    }
  }

  private final class ComponentListener implements e_2.a,k.a,o.b{
    @Override
    public void a(List<b_2> cues){
      subtitleView.a(cues);
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      // Example: 1920 by 1080 at pixel ratio 1 gives 1.78; 1440 by 1080 at ratio 1.333 gives 1920
      // / 1080, also 1.78. A height of 0 yields 1 instead of dividing by zero.
      contentFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    @Override
    public void a() {
      shutterView.setVisibility(View.GONE);
    }

    @Override
    public void b(){
      shutterView.setVisibility(VISIBLE);
    }

    @Override
    public void c(boolean loading){

    }

    @Override
    public void a(boolean playWhenReady,int playbackState){
      // Every callback of this kind re-runs maybeShowController unforced, so the display mode and
      // timeout follow the new playback state.
      SimpleExoPlayerView.this.maybeShowController(false);
    }

    @Override
    public void a(d_2 error){
    }

    @Override
    public void f(){
    }

    @Override
    public void a(p timeline, Object manifest){
    }

  }
}
