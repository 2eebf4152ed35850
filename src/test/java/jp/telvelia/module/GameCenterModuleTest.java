package jp.telvelia.module;

import static jp.telvelia.UnityExample.fromUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import jp.telvelia.PluginTest;
import jp.telvelia.otplugin.R;

public class GameCenterModuleTest extends PluginTest {
    public GameCenterModuleTest() {
        // The module's static state is reset before each test, so each test starts with no client.
        super(GameCenterModule.class);
    }

    @After
    public void connectAgain() {
        System.clearProperty("gms.connect");
    }

    private ShadowActivity.IntentForResult nextStarted() {
        // Removes the entry it returns, so a second call shows whether another activity was
        // started.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void signInBuildsTheClientOnceAndOpensNoLeaderboard() throws Exception {
        fromUnity(GameCenterModule::signinGameCenter);
        // The second sign-in must neither build nor connect again: the log holds exactly one build
        // and one connect.
        fromUnity(GameCenterModule::signinGameCenter);

        assertEquals(Arrays.asList("build on " + activity + " with [Plus.API, https://www.googleapis.com/auth/plus.login,"
                + " Games.API, https://www.googleapis.com/auth/games]", "connect"), logged("GMS"));
        assertNull(nextStarted());
    }

    @Test
    public void aFailureIsResolvedOrShownAndSignInCanBeRetried() throws Exception {
        // "error" is a failure with no resolution: the sign-in-failed message is shown in a dialog
        // and no activity is started.
        System.setProperty("gms.connect", "error");
        fromUnity(GameCenterModule::signinGameCenter);
        assertEquals(activity.getString(R.string.gamehelper_sign_in_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted());

        // "resolution" starts the resolution activity for result with request code 9001.
        System.setProperty("gms.connect", "resolution");
        fromUnity(GameCenterModule::signinGameCenter);
        ShadowActivity.IntentForResult resolution = nextStarted();
        assertEquals("com.google.android.gms.SIGN_IN", resolution.intent.getAction());
        assertEquals(9001, resolution.requestCode);

        // Signing in again starts the resolution again without a second dialog, so the earlier
        // dialog stays the only one.
        fromUnity(GameCenterModule::signinGameCenter);
        assertEquals(9001, nextStarted().requestCode);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aLeaderboardAskedForWhileConnectingOpensOnceConnected() throws Exception {
        // Both calls run in one Unity call, so the leaderboard is asked for before the connection
        // completes on the UI thread. It opens once the connection completes, and only once.
        fromUnity(() -> {
            GameCenterModule.signinGameCenter();
            GameCenterModule.showLeaderboard("board-1");
        });
        ShadowActivity.IntentForResult leaderboard = nextStarted();
        assertEquals("board-1", leaderboard.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertEquals(9002, leaderboard.requestCode);
        assertNull(nextStarted());

        fromUnity(() -> GameCenterModule.showLeaderboard("board-2"));
        assertEquals("board-2", nextStarted().intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }

    @Test
    public void aScoreIsSentOnlyWhileConnected() throws Exception {
        // The score sent before sign-in is dropped. The log then reads build, connect,
        // submitScore, so the submit is at index 2 of 3.
        fromUnity(() -> GameCenterModule.submitScoreToGameCenter("board-1", 100));
        fromUnity(GameCenterModule::signinGameCenter);
        fromUnity(() -> GameCenterModule.submitScoreToGameCenter("board-1", 1200));

        assertEquals("submitScore board-1 1200", logged("GMS").get(2));
        assertEquals(3, logged("GMS").size());
    }
}
