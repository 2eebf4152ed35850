package jp.telvelia.module.ads.adfurikun;

import static jp.telvelia.UnityExample.fromUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import jp.telvelia.PluginTest;

public class AdfurikunModuleTest extends PluginTest {
    public AdfurikunModuleTest() {
        // The module's static state is reset, so no ad loaded in one test is still ready in the
        // next.
        super(AdfurikunModule.class);
    }

    @After
    public void playWholeVideos() {
        // Cleared, so later tests get videos that play to the end.
        System.clearProperty("adfurikun.fail");
    }

    @Test
    public void theInterstitialShowsOnceLoaded() throws Exception {
        // Showing in the same call as init comes before the load completes on the UI thread, so
        // nothing is shown.
        fromUnity(() -> {
            AdfurikunModule.InitInterstitial("furi-inter");
            AdfurikunModule.ShowInterstitial("furi-inter");
        });
        assertEquals(0, ShadowAlertDialog.getShownDialogs().size());

        fromUnity(() -> AdfurikunModule.ShowInterstitial("furi-inter"));
        assertEquals(AdfurikunModule.INTERSAD_TITLEBAR_TEXT, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void onlyAFinishedVideoIsRewarded() throws Exception {
        // Not ready before init; after InitVideoReward and the looper idle, the video is ready.
        assertFalse(fromUnity(AdfurikunModule::IsVideoReady));
        fromUnity(() -> AdfurikunModule.InitVideoReward("furi-video"));
        assertTrue(fromUnity(AdfurikunModule::IsVideoReady));

        // The first play finishes and is rewarded (true); the second fails because the property is
        // set, and gives false.
        fromUnity(AdfurikunModule::ShowVideoReward);
        System.setProperty("adfurikun.fail", "true");
        fromUnity(AdfurikunModule::ShowVideoReward);
        assertEquals(Arrays.asList("AdfurikunListener.OnVideoRewardClosed(true)", "AdfurikunListener.OnVideoRewardClosed(false)"),
                logged("Unity"));
    }
}
