/*
 * Lazily sets up one shared AdManager for local self-promotion images and holds two process-wide
 * flags about self ads. getSelfAdManager() builds the manager on first use, registers one
 * rectangle image per BANNERS row from the app assets, and requests an ad. isReady() and
 * showDialog() create the manager on demand, then check for a rectangle ad. InterstitialAdManager
 * sets the enabled and shown flags.
 */
package promo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenrario.flashlight.pages.common.SelfAdDialog;
import com.zenmeno.AdSize;

public class SelfAdHelper
{
    private static com.zenmeno.AdManager selfAdManager;
    /**
     * Each row holds a package name, an asset file name under ads/, and a key passed with that
     * path to ImageAdCache.addRequest.
     */
    private static final String[][] BANNERS = new String[][] {
            {"com.crossword.bible.cookies.find.english", "world4(md5-c9a29a9547d54b39caed2e6954e5bbee).rc.png", "eae8921ba09aacd7168694e68cce53a8"},
            {"com.crazy.letter.wordfind", "world2(md5-9ae47ec1063fbbb3668d533e3d5b6150).rc.png", "554b797996b410492fd1a3d770d9dc1b"},
            {"com.lemongame.klondike.solitaire", "klondike(md5-fc6def5b7bbfd08ce03049384de33e4d).rc.png", "b62f365b3b6f0b88261789557cbd0a83"},
            {"com.happysky.spider", "spider(md5-b6eb5d8412dea1002ad4faf4591f3e2a).rc.png", "26c4a15688e6379b6665b7fa75532d5a"}
    };

    private static void loadBanners(com.zenmeno.AdManager adManager, Context context) {
        for (int i = 0; i < BANNERS.length; i++) {
            final String id = BANNERS[i][0];
            final String asset = BANNERS[i][1];
            final String md5 = BANNERS[i][2];
            // Reads through the given context's AssetManager, with ads/ prefixed to the second
            // column.
            adManager.addLocalAd(createBanner(id, "ads/" + asset, md5), context.getAssets());
        }
    }

    private static com.zenmeno.ImageAdCache createBanner(String developer, String path, String key) {
        final com.zenmeno.ImageAdCache imageAdCache = new com.zenmeno.ImageAdCache(developer, ".");
        imageAdCache.addRequest(path, key, AdSize.RECTANGLE);
        // All four caches share priority 10 and the rectangle size.
        imageAdCache.setPriority(10);
        return imageAdCache;
    }

    public static com.zenmeno.AdManager getSelfAdManager(Context context)
    {
        // Once cached, later calls skip initialization, banner loading and the ad request.
        if (selfAdManager != null) {
            return selfAdManager;
        }

        final com.zenmeno.AdManager adManager = com.zenmeno.AdManager.getInstance();
        final AdSize size = AdSize.RECTANGLE;
        // Only the rectangle size is registered. It is the size requested here and checked by
        // isReady and showDialog.
        // The ad server's host is a setting; runs and tests point it at a local stand-in.
        adManager.initialize(System.getProperty("flashlight.ads.host", "ads-host.example"), context, new AdSize[]{size});

        loadBanners(adManager, context);
        adManager.requestAd(size);

        // Cached only after the request, so isReady and showDialog get a manager that already
        // holds its local banners.
        selfAdManager = adManager;
        return adManager;
    }

    public static boolean isReady(Context context) {
        if (selfAdManager == null) {
            // Uses the application context, so the static manager is not tied to one activity.
            getSelfAdManager(context.getApplicationContext());
        }

        return selfAdManager.hasAd(AdSize.RECTANGLE);
    }

    public static boolean showDialog(Activity activity, View.OnClickListener dialogClickListener) {
        if (selfAdManager == null) {
            getSelfAdManager(activity.getApplicationContext());
        }

        // Returns false without showing anything when no rectangle ad is available; otherwise it
        // shows the dialog with the caller's click listener and returns true.
        if (!selfAdManager.hasAd(AdSize.RECTANGLE)) {
            return false;
        }

        SelfAdDialog dialog = new SelfAdDialog(activity, dialogClickListener);
        dialog.show();
        return true;
    }

    /**
     * Set and read only through the static accessors below; nothing in this class resets them.
     */
    private static boolean selfAdEnabled;
    private static boolean selfAdShown;
    public static boolean getSelfAdEnabled()
    {
        return selfAdEnabled;
    }
    public static boolean getSelfAdShown() {
        return selfAdShown;
    }

    public static void setSelfAdEnabled(boolean selfAdEnabled) {
        SelfAdHelper.selfAdEnabled = selfAdEnabled;
    }

    public static void setSelfAdShown(boolean selfAdShown) {
        SelfAdHelper.selfAdShown = selfAdShown;
    }
}
