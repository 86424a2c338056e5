/*
 * Builds ad loaders for banner, interstitial and rewarded ads from one ad unit id, all sharing the
 * single AdConfig made in the constructor. Each load method builds its loader from the caller's
 * context, request and listener plus the inherited field d. It then hands l_2.a a Runnable that
 * starts the load. Interstitial and rewarded loaders are put into the inherited b under the
 * request's key once they report a successful load; banners are never stored.
 */
package app.ads.scar;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import adconfig.AdConfig;

import adload.AdLoadListener;
import adload.AdLoadRequest;

import adloaders.BannerAdLoader;
import adloaders.InterstitialAdLoader;
import adloaders.RewardedAdLoader;

import adsupport.AdConfigSupport;

import adunit.AdUnit;

/**
 * Loads SCAR banner, interstitial and rewarded ads.
 */
public class ScarAdapter extends k_2 {
  /**
   * Scar config for loading ads with.
   **/
  private AdConfig config;

  /**
   * Builds an scar adapter for loading ads.
   */
  public ScarAdapter(d_2<m_2> listener, String adUnitId) {
    super(listener);
    // This one config instance is passed to every loader below and is also wrapped for the
    // inherited field a, so all three formats load against the same ad unit.
    config = new AdConfig(new AdUnit(adUnitId));
    a = new AdConfigSupport(config);
  }

  @Override
  public void d(
      final Context context,
      final RelativeLayout parentLayout,
      final AdLoadRequest request,
      final int width,
      final int height,
      final g_2 listener) {
    // The banner loader alone takes the parent layout and the requested width and height.
    final BannerAdLoader banner = new BannerAdLoader(context, parentLayout, config, request,
        width, height, d, listener);

    l_2.a(new Runnable() {
      @Override
      public void run() {
        // A null AdLoadListener means nothing in this class reacts when the banner finishes
        // loading, which is why banners never reach b.
        banner.load(null);
      }
    });
  }

  @Override
  public void f(final Context context, final AdLoadRequest request, final i_2 listener) {
    // Create interstitial ad.
    final InterstitialAdLoader interstitial = new InterstitialAdLoader(context, config, request, d,
        listener);

    // Perform ad load.
    l_2.a(new Runnable() {
      @Override
      public void run() {
        interstitial.load(new AdLoadListener() {
          @Override
          public void onAdLoaded() {
            // The put happens only in the success callback, so a failed load leaves b untouched
            // for this key.
            ScarAdapter.this.b.put(request.getKey(), interstitial);
          }
        });
      }
    });
  }

  @Override
  public void g(final Context context, final AdLoadRequest request, final h_2 listener) {
    // Create the rewarded ad.
    final RewardedAdLoader rewarded = new RewardedAdLoader(context, config, request, d,
        listener);

    // Perform ad load.
    l_2.a(new Runnable() {
      @Override
      public void run() {
        rewarded.load(new AdLoadListener() {
          @Override
          public void onAdLoaded() {
            // Stored under the request's key the same way as interstitials, and only after a
            // successful load.
            ScarAdapter.this.b.put(request.getKey(), rewarded);
          }
        });
      }
    });
  }
}
