/*
 * Exercises AdGenerationModule's banner, interstitial and rectangle. Banners and rectangles are
 * views placed over the activity's content, and interstitial calls are logged under "ADG". The
 * rectangle test runs at xhdpi, where one dp is two pixels, to check the rectangle's scaling and
 * position.
 */
package jp.telvelia.module.ads.adgeneration;

import static jp.telvelia.UnityExample.fromUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import jp.telvelia.PluginTest;

public class AdGenerationModuleTest extends PluginTest {
    public AdGenerationModuleTest() {
        // The module's static state is reset, so ads made in one test don't carry into the next.
        super(AdGenerationModule.class);
    }

    @Test
    public void theBannerTakesTheVisibilityItIsMadeWith() throws Exception {
        fromUnity(() -> AdGenerationModule.InitBanner("banner", true));
        View banner = overlays().get(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Visible when made with true, with its bottom on the content frame's bottom edge.
        assertEquals(activity.findViewById(android.R.id.content).getHeight(), banner.getBottom());

        fromUnity(() -> AdGenerationModule.SetBannerVisible("banner", false));
        // Hiding sets GONE, not INVISIBLE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void anInterstitialShowsOnlyWhenReadyAndPreloadsAfterClosing() throws Exception {
        fromUnity(() -> {
            AdGenerationModule.InitInterstitial("inter");
            AdGenerationModule.ShowInterstitial("inter");
        });
        // The show in the init call comes before the preload completes and does nothing. The later
        // show works, and once the ad is closed it preloads again: preload, show, preload.
        fromUnity(() -> AdGenerationModule.ShowInterstitial("inter"));

        assertEquals(Arrays.asList("ADGInterstitial.preload inter", "ADGInterstitial.show inter", "ADGInterstitial.preload inter"),
                logged("ADG"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theRectangleStaysHiddenUntilShownAndIsScaledAndCentred() throws Exception {
        // Cleared first, so the check below proves that InitRectangle turned the flag on.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        fromUnity(() -> AdGenerationModule.InitRectangle("rect", false));
        View rectangle = overlays().get(0);
        // A rectangle made with false is INVISIBLE here, unlike the hidden banner's GONE.
        assertEquals(View.INVISIBLE, rectangle.getVisibility());
        assertNotEquals(0, hardwareAccelerated());

        fromUnity(() -> {
            AdGenerationModule.SetRectangleVisible("rect", true);
            AdGenerationModule.SetRect("rect", 0, 100, 640, 250);
        });
        assertEquals(View.VISIBLE, rectangle.getVisibility());
        // The vertical scale is 250 / 500 = 0.5. The position puts the frame's centre on the
        // rectangle's centre: x = 0 + (640 − 600) / 2 = 20 and y = 100 + (250 − 500) / 2 = −25.
        assertEquals(0.5f, rectangle.getScaleY(), 0f);
        // The 600x500 px frame is centred in the 640x250 px rectangle.
        assertEquals(Arrays.asList(20f, -25f, 640, 250),
                Arrays.asList(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()));
    }
}
