/*
 * Exercises AdmobModule's banners, interstitial and rectangle. Banners and the rectangle are views
 * placed over the content, in the order they are made, and interstitial calls are logged under
 * "AdMob". Banners leave hardware acceleration off and the rectangle turns it on. The rectangle
 * test runs at xhdpi, where one dp is two pixels.
 */
package jp.telvelia.module.ads.admob;

import static jp.telvelia.UnityExample.fromUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import jp.telvelia.PluginTest;

public class AdmobModuleTest extends PluginTest {
    public AdmobModuleTest() {
        // The module's static state is reset, so banners from one test don't carry into the next.
        super(AdmobModule.class);
    }

    @Test
    public void bannersSitAtTheBottomWithTheVisibilityTheyAreGiven() throws Exception {
        // Cleared first, so the later zero check shows that banners don't turn acceleration on.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        fromUnity(() -> AdmobModule.InitBanner("shown", true));
        fromUnity(() -> AdmobModule.InitBanner("hidden", false));

        // Overlays keep the order of init, so index 0 is "shown" and index 1 is "hidden".
        AdView shown = (AdView) overlays().get(0);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(activity.findViewById(android.R.id.content).getHeight(), shown.getBottom());
        // A banner made with false is GONE, and its bottom edge isn't checked.
        assertEquals(View.GONE, overlays().get(1).getVisibility());
        assertEquals(0, hardwareAccelerated());

        fromUnity(() -> AdmobModule.SetBannerVisible("shown", false));
        // Banners are addressed by name, so each call changes only its own banner.
        fromUnity(() -> AdmobModule.SetBannerVisible("hidden", true));
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE),
                Arrays.asList(overlays().get(0).getVisibility(), overlays().get(1).getVisibility()));
    }

    @Test
    public void anInterstitialShowsOnlyWhenLoadedAndLoadsAgainAfterClosing() throws Exception {
        fromUnity(() -> {
            AdmobModule.InitInterstitial("inter");
            AdmobModule.ShowInterstitial("inter");
        });
        // Show before the load completes does nothing; the later show works and the ad loads again
        // once closed.
        fromUnity(() -> AdmobModule.ShowInterstitial("inter"));

        assertEquals(Arrays.asList("InterstitialAd.loadAd inter", "InterstitialAd.show inter", "InterstitialAd.loadAd inter"),
                logged("AdMob"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theRectangleScalesFromItsHeightInPixels() throws Exception {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        fromUnity(() -> AdmobModule.InitRectangle("rect", false));
        View rectangle = overlays().get(0);
        // A rectangle made with false is GONE here, unlike AdGeneration's INVISIBLE.
        assertEquals(View.GONE, rectangle.getVisibility());
        // InitRectangle turned on the flag that was cleared just before.
        assertNotEquals(0, hardwareAccelerated());

        fromUnity(() -> {
            // SetRect comes before SetRectangleVisible here, the reverse of the AdGeneration test,
            // so both orders are covered between the two tests.
            AdmobModule.SetRect("rect", 10, 20, 300, 250);
            AdmobModule.SetRectangleVisible("rect", true);
        });
        assertEquals(View.VISIBLE, rectangle.getVisibility());
        // Scale comes from the height in pixels: 250 px over the ad's 250 dp × 2 px per dp = 500
        // px gives 0.5 on both axes. The view keeps x 10, y 20 and its 300x250 px size, with no
        // centring offset.
        assertEquals(0.5f, rectangle.getScaleX(), 0f);
        assertEquals(0.5f, rectangle.getScaleY(), 0f);
        assertEquals(Arrays.asList(10f, 20f, 300, 250),
                Arrays.asList(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()));
    }
}
