/*
 * Base type for every ad unit, with abstract show/ready checks, a listener hook and no-op activity
 * lifecycle hooks that subclasses override as needed.
 */
package app.ads;

import android.app.Activity;

import adsdk.AdSdkInfo;
import adsdk.AdSdkInfo.AdProvider;

public abstract class AdUnit extends AdSdkInfo {

    public abstract boolean canShow();

    public abstract boolean canShowFor(AdProvider provider);

    public abstract boolean isReady();

    public abstract boolean isReadyFor(AdProvider provider);

    public abstract void setListener(AdListener listener);

    public abstract void onNetworkChange();

    public void attach(Activity activity) {

    }


    public void detach(Activity activity) {

    }

    public void destroy(Activity activity) {

    }

    /**
     * Position within an owning PriorityAdGroup, assigned from 0 upward in list order; stays 0
     * otherwise.
     */
    protected int index;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * No code here changes ratio, so getRatio returns 0.0 unless a subclass overrides it.
     */
    private double ratio = 0.0;

    @Override
    public double getRatio() {
        return ratio;
    }
}
