/*
 * Checks that the maio module rewards only a video watched through. It shows two videos, the
 * second with maio.skip set, and expects the logged Unity messages to carry true, then false.
 */
package jp.telvelia.module.ads.maio;

import static jp.telvelia.UnityExample.fromUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import jp.telvelia.PluginTest;

public class MaioModuleTest extends PluginTest {
    public MaioModuleTest() {
        super(MaioModule.class);
    }

    @After
    public void playWholeVideos() {
        // System properties are shared across the whole JVM, so clearing maio.skip keeps a skipped
        // run from leaking into later tests.
        System.clearProperty("maio.skip");
    }

    @Test
    public void onlyAVideoNotSkippedIsRewarded() throws Exception {
        fromUnity(() -> MaioModule.InitVideoReward("maio-media"));
        assertTrue(fromUnity(MaioModule::IsVideoReady));

        fromUnity(MaioModule::ShowVideoReward);
        System.setProperty("maio.skip", "true");
        fromUnity(MaioModule::ShowVideoReward);
        assertEquals(Arrays.asList("MaioListener.OnVideoRewardClosed(true)", "MaioListener.OnVideoRewardClosed(false)"),
                logged("Unity"));
    }
}
