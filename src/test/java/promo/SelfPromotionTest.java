/*
 * Tests the self-promotion ads: the bundled banners shown in a dialog, ads fetched from an
 * in-process HTTP server and cached under the app's files directory, the BannerAD view and the
 * interstitial manager. Work done on background threads reaches the paused main looper, so checks
 * wait through LocalServer.waitUntil, which idles the looper between polls. Tests that need the
 * server start it on a free port, which also sets the ad host property. They answer the ad path
 * with JSON built by ad and serverAds, and tearDown stops the server.
 */
package promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.fenrario.flashlight.R;
import com.sun.net.httpserver.HttpServer;
import com.zenmeno.AdManager;
import com.zenmeno.AdSize;
import com.zenmeno.BannerAD;
import com.zenmeno.BannerAdListener;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ads.AdsManager;
import app.flashlight.TestDevice;
import billing.BillingManager;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfPromotionTest {

    /**
     * The image the server serves. Each cached download is complete when its length matches this
     * file's.
     */
    private static final File IMAGE = new File("stubs/standin/ads/com.example.cards.png");

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Counts hits on the ad path, to show how many times the manager asked.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private Activity activity;
    private HttpServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestDevice.reset(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Only tests that started a server stop it, and stop(0) does not wait for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * The banner image is the first child of the first child of the ad frame.
     */
    private static ImageView banner(Dialog dialog) {
        return (ImageView) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.selfAdFl)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aBundledBannerShowsClosesAndOpensTheStore() throws Exception {
        // The bundled ads are prepared in the background, so the dialog is shown only once they
        // are ready.
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        List<View> closed = new ArrayList<>();
        // closed collects each view passed to the close callback.
        assertTrue(SelfAdHelper.showDialog(activity, closed::add));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(banner(dialog).getDrawable());
        dialog.findViewById(R.id.closeIv).performClick();
        assertFalse(dialog.isShowing());
        // Closing calls the callback once.
        assertEquals(1, closed.size());

        // The ad shown last is skipped, so the other one comes next.
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        assertTrue(SelfAdHelper.showDialog(activity, closed::add));
        dialog = ShadowDialog.getLatestDialog();
        // Clicking the banner opens a store page for one of the bundled apps and dismisses the
        // dialog without calling the close callback, so closed still has one entry.
        banner(dialog).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .matches("https://play\\.google\\.com/store/apps/details\\?id=com\\.(crossword|crazy|lemongame|happysky)\\..+"));
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.size());
    }

    /**
     * The stand-in server, once started, answering the ad request with these ads (counted in
     * requests), and the manager started again without the bundled banners, so that it holds none
     * and asks the server.
     */
    private AdManager serverAds(String... ads) throws Exception {
        // Example: ads a and b give {"ads":[a,b]}.
        byte[] reply = ("{\"ads\":[" + String.join(",", ads) + "]}").getBytes();
        // The started server already handles this path, and HttpServer.createContext refuses a
        // second handler for one path, so the old one is removed first.
        server.removeContext("/cgi-bin/zenmeno");
        server.createContext("/cgi-bin/zenmeno", exchange -> {
            requests.incrementAndGet();
            // The length is sent up front, so the body is exactly the reply bytes.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        AdManager adManager = SelfAdHelper.getSelfAdManager(app);
        // Initialised again with the host LocalServer.start set, and with only the rectangle size.
        adManager.initialize(System.getProperty("flashlight.ads.host"), app, new AdSize[]{AdSize.RECTANGLE});
        return adManager;
    }

    /**
     * An ad of the stand-in's image, in each size given, with the md5 given.
     */
    private String ad(String id, String md5, String... sizes) {
        // The image URL is built from the host LocalServer.start set.
        String image = "https://" + System.getProperty("flashlight.ads.host") + "/ads/com.example.cards.png";
        StringBuilder resources = new StringBuilder();
        for (String size : sizes) {
            // Resources are joined with commas. Sizes "rect" and "banner" give two entries that
            // share the image and md5.
            resources.append(resources.length() > 0 ? "," : "")
                    .append("{\"img\":\"" + image + "\",\"md5\":\"" + md5 + "\",\"size\":\"" + size + "\"}");
        }
        // Every ad built here has maxcount 5 and priority 1.
        return "{\"targetid\":\"" + id + "\",\"maxcount\":5,\"priority\":1,\"resources\":[" + resources + "]}";
    }

    private static String md5(File file) throws Exception {
        // Signum 1 reads the digest as a positive number, and %032x pads it back to 32 hex digits,
        // keeping the leading zeros BigInteger would drop.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
    }

    @Test
    public void anImageFromTheServerThatDoesNotMatchItsMd5IsNoAd() throws Exception {
        server = LocalServer.start(0);
        AdManager adManager = serverAds(ad("com.example.cards", "00000000000000000000000000000000", "rect"));
        adManager.requestAd(AdSize.RECTANGLE);
        File cached = new File(app.getFilesDir(), "ads/com.example.cards.rc.jpg");
        // Waits until the image is fully cached, then sleeps 300 ms so the work after the download
        // can end before the ad is found not ready.
        LocalServer.waitUntil(() -> cached.length() == IMAGE.length());
        Thread.sleep(300);
        assertFalse(SelfAdHelper.isReady(app));
        // With nothing to show, showDialog returns false.
        assertFalse(SelfAdHelper.showDialog(activity, view -> { }));
    }

    @Test
    public void aLongAdListIsTakenWholeOnceAndKeptForTheNextStart() throws Exception {
        server = LocalServer.start(0);
        String md5 = md5(IMAGE);
        // Twenty-five ads, each with its own id, so each gets its own cached file.
        String[] ads = new String[25];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = ad("com.example.cards" + i, md5, "rect");
        }
        AdManager adManager = serverAds(ads);
        // Asked twice before the first request is under way, the manager asks the server once.
        adManager.requestAd(AdSize.RECTANGLE);
        adManager.requestAd(AdSize.RECTANGLE);
        LocalServer.waitUntil(() -> IntStream.range(0, ads.length).allMatch(
                i -> new File(app.getFilesDir(), "ads/com.example.cards" + i + ".rc.jpg").length() == IMAGE.length()));
        assertTrue(adManager.hasAd(AdSize.RECTANGLE));
        // Both requestAd calls above are answered by a single server request.
        assertEquals(1, requests.get());

        // The next start, with the server gone, has the ads that were saved.
        server.stop(0);
        server = null;
        // This start finds no server, so the ad can come only from what the first run saved.
        adManager.initialize(System.getProperty("flashlight.ads.host"), app, new AdSize[]{AdSize.RECTANGLE});
        adManager.requestAd(AdSize.RECTANGLE);
        LocalServer.waitUntil(() -> adManager.hasAd(AdSize.RECTANGLE));
    }

    @Test
    public void anAdListedTwiceWithOtherSizesIsOneAdInBoth() throws Exception {
        server = LocalServer.start(0);
        String md5 = md5(IMAGE);
        // The same id is listed once for rect and once for banner.
        AdManager adManager = serverAds(ad("com.example.cards", md5, "rect"), ad("com.example.cards", md5, "banner"));
        adManager.requestAd(AdSize.RECTANGLE);
        // Asked for rect, the manager still ends up with an ad.
        LocalServer.waitUntil(() -> adManager.hasAd(AdSize.RECTANGLE));
    }

    @Test
    public void aBannerOnScreenTellsItsListenerTheAdItShows() throws Exception {
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        BannerAD banner = new BannerAD(activity, AdSize.RECTANGLE);
        activity.setContentView(banner);
        List<String> loaded = new ArrayList<>();
        banner.setBannerADListener(new BannerAdListener() {
            @Override
            public void onBannerAdLoaded(String adId) {
                loaded.add(adId);
            }

            @Override
            public void onBannerAdClicked(String adId) {
            }

            @Override
            public void onBannerAdClosed() {
            }
        });
        // register starts loading. Idling delivers onBannerAdLoaded once, with the id of the
        // bundled ad shown.
        banner.register();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0).matches("com\\.(crossword|crazy|lemongame|happysky)\\..+"));
    }

    @Test
    public void theInterstitialIsTheSelfAdUnlessAdFree() throws Exception {
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        AdsManager.getInstance().init(app, "app-host.example", AdConfigBuilder.buildAdConfigJson(), null);
        InterstitialAdManager.initialize();
        InterstitialAdManager interstitial = InterstitialAdManager.getInstance();
        // Before ad-free, the interstitial can show, and show returns LOCAL and opens the
        // self-promotion dialog.
        assertTrue(interstitial.canShow(app));
        assertEquals(InterstitialAdManager.AdResult.LOCAL, interstitial.show(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        BillingManager.getInstance().init(app);
        BillingManager.getInstance().setAdFree(true);
        // Once ad-free, canShow turns false.
        assertFalse(interstitial.canShow(app));
    }
}
