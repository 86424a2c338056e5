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

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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

    private final Application app = ApplicationProvider.getApplicationContext();
    private Activity activity;
    private HttpServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestDevice.reset(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private static ImageView banner(Dialog dialog) {
        return (ImageView) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.selfAdFl)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aBundledBannerShowsClosesAndOpensTheStore() throws Exception {
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        List<View> closed = new ArrayList<>();
        assertTrue(SelfAdHelper.showDialog(activity, closed::add));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(banner(dialog).getDrawable());
        dialog.findViewById(R.id.closeIv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.size());

        // The ad shown last is skipped, so the other one comes next.
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        assertTrue(SelfAdHelper.showDialog(activity, closed::add));
        dialog = ShadowDialog.getLatestDialog();
        banner(dialog).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .matches("https://play\\.google\\.com/store/apps/details\\?id=com\\.(crossword|crazy|lemongame|happysky)\\..+"));
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.size());
    }

    @Test
    public void anImageFromTheServerThatDoesNotMatchItsMd5IsNoAd() throws Exception {
        server = LocalServer.start(0);
        String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/com.example.cards.png";
        byte[] ads = ("{\"ads\":[{\"targetid\":\"com.example.cards\",\"maxcount\":5,\"priority\":1,\"resources\":"
                + "[{\"img\":\"" + image + "\",\"md5\":\"00000000000000000000000000000000\",\"size\":\"rect\"}]}]}").getBytes();
        server.removeContext("/cgi-bin/zenmeno");
        server.createContext("/cgi-bin/zenmeno", exchange -> {
            exchange.sendResponseHeaders(200, ads.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ads);
            }
        });
        // Started again without the bundled banners, the manager holds none and asks the server.
        AdManager adManager = SelfAdHelper.getSelfAdManager(app);
        adManager.initialize(System.getProperty("flashlight.ads.host"), app, new AdSize[]{AdSize.RECTANGLE});
        adManager.requestAd(AdSize.RECTANGLE);
        File cached = new File(app.getFilesDir(), "ads/com.example.cards.rc.jpg");
        LocalServer.waitUntil(() -> cached.length() == new File("stubs/standin/ads/com.example.cards.png").length());
        Thread.sleep(300);
        assertFalse(SelfAdHelper.isReady(app));
        assertFalse(SelfAdHelper.showDialog(activity, view -> { }));
    }

    @Test
    public void theInterstitialIsTheSelfAdUnlessAdFree() throws Exception {
        LocalServer.waitUntil(() -> SelfAdHelper.isReady(app));
        AdsManager.getInstance().init(app, "app-host.example", AdConfigBuilder.buildAdConfigJson(), null);
        InterstitialAdManager.initialize();
        InterstitialAdManager interstitial = InterstitialAdManager.getInstance();
        assertTrue(interstitial.canShow(app));
        assertEquals(InterstitialAdManager.AdResult.LOCAL, interstitial.show(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        BillingManager.getInstance().init(app);
        BillingManager.getInstance().setAdFree(true);
        assertFalse(interstitial.canShow(app));
    }
}
