/*
 * Banner source for in-house promotions: four package names, each paired with a drawable, reported
 * under the ADP_SELF provider with an empty ad unit id.
 */
package promo;

import android.content.Context;

import com.fenrario.flashlight.R;

import java.util.Arrays;
import java.util.List;

import adnetwork.AdNetwork;
import banner.BannerAd;

public class CrossPromoBannerAds extends BannerAd {

    public CrossPromoBannerAds(Context context) {
        super(context);
    }

    @Override
    protected List<BannerItem> getBannerItems() {
        // The package names match the first column of SelfAdHelper.BANNERS, in the same order.
        return Arrays.asList(
                new BannerItem("com.crossword.bible.cookies.find.english", R.drawable.banner_world4),
                new BannerItem("com.crazy.letter.wordfind", R.drawable.banner_world2),
                new BannerItem("com.lemongame.klondike.solitaire", R.drawable.banner_klondike),
                new BannerItem("com.happysky.spider", R.drawable.banner_spider));
    }

    @Override
    public AdNetwork.AdProvider getProvider() {
        return AdNetwork.AdProvider.ADP_SELF;
    }

    @Override
    public String getAdUnitId() {
        return "";
    }
}
