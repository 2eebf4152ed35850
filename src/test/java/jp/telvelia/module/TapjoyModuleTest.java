package jp.telvelia.module;

import static jp.telvelia.UnityExample.fromUnity;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import jp.telvelia.PluginTest;

/**
 * No classes are passed, so no static state is reset before the test.
 */
public class TapjoyModuleTest extends PluginTest {
    @Test
    public void callsReachTheSdkWithTheApplicationAndTheActivity() throws Exception {
        fromUnity(() -> TapjoyModule.Connect("tj-key"));
        fromUnity(() -> TapjoyModule.SetDebugMode(true));
        fromUnity(TapjoyModule::Start);
        fromUnity(TapjoyModule::Stop);

        assertEquals(Arrays.asList("connect tj-key {} on " + activity.getApplicationContext(), "setDebugEnabled true",
                "onActivityStart " + activity, "onActivityStop " + activity), logged("Tapjoy"));
    }
}
