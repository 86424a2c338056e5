package peldero;

import com.zendevel.various.Adapters;

/**
 * Every callback does nothing, and canShowAd always returns false, so no ad is shown through here.
 */
public final class ZendevelPeldeRo {
  public static boolean canShowAd(Adapters.ViewHolderCallbacks abstractLinkedHashAdapter) {
    return false;
  }
  public static void onAdClosed(Adapters.ViewHolderCallbacks abstractLinkedHashAdapter) { }
  public static void onAdFailed(Adapters.ViewHolderCallbacks abstractLinkedHashAdapter) { }
  public static void onAdShown(Adapters.ViewHolderCallbacks abstractLinkedHashAdapter) { }
}
