/*
 * Static ad hooks for a view holder, where canShowAd always answers false and the closed, failed
 * and shown callbacks have empty bodies.
 */
package peldero;

import com.zendevel.various.Adapters;

public final class ZendevelPeldeRo {
  public static boolean canShowAd(Adapters.ViewHolderCallbacks viewHolder) {
    return false;
  }
  public static void onAdClosed(Adapters.ViewHolderCallbacks viewHolder) { }
  public static void onAdFailed(Adapters.ViewHolderCallbacks viewHolder) { }
  public static void onAdShown(Adapters.ViewHolderCallbacks viewHolder) { }
}
