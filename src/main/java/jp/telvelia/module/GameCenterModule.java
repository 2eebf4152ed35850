/*
 * Exposes static entry points that sign in to Google Play Games, submit leaderboard scores and
 * open a leaderboard screen on the activity returned by BaseUtils.GetActivity. All state is static
 * apart from the resolving flag, and each public call moves onto the UI thread before it touches
 * the shared GoogleApiClient. signinGameCenter builds the client lazily and registers the single
 * GameCenterModule instance as both connection listeners, so the callbacks and signinGameCenter
 * read and write the same resolving flag. A leaderboard asked for while disconnected is remembered
 * in sLastLeaderBoardId and the pending flag, then opened from onConnected once the connection
 * succeeds.
 */
package jp.telvelia.module;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

import jp.telvelia.otplugin.R;
import jp.telvelia.utils.BaseUtils;

public class GameCenterModule implements GoogleApiClient.ConnectionCallbacks,
                                        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Id from the most recent showLeaderboard call; onConnected opens this one when a request is
     * pending, so a second call made before the connection completes replaces the first id.
     */
    private static String sLastLeaderBoardId;
    /**
     * True only between a showLeaderboard call that had to start a sign-in and the next
     * onConnected.
     */
    private static boolean mIsPendingShowLeaderboard = false;

    // Client used to sign in with Google APIs
    private static GoogleApiClient mGoogleApiClient = null;
    private static final String TAG = GameCenterModule.class.getSimpleName();

    private static final int RC_SIGN_IN = 9001;
    private static final int RC_SHOW_LEADERBOARD = 9002;
    private static GameCenterModule sInstance = null;

    /**
     * Lazily creates the one listener instance registered with the client; both callers run on the
     * UI thread.
     */
    private static GameCenterModule GetInstance() {
        if (sInstance == null) {
            sInstance = new GameCenterModule();
        }
        
        return sInstance;
    }

    private static  Activity getCurrentActivity(){
        return BaseUtils.GetActivity();
    }

    /**
     * Expects a connected client and a non-null activity; RC_SHOW_LEADERBOARD tags the activity
     * result that the leaderboard screen returns.
     */
    private static void showGameLeaderboard(String leaderBoardId) {
        Log.d(TAG,"showGameLeaderboard");
        getCurrentActivity().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderBoardId), RC_SHOW_LEADERBOARD);
    }

    /**
     * Does nothing when there is no activity or when signinGameCenter has never built the client,
     * so a first sign-in has to happen elsewhere before this can start one.
     */
    public static void showLeaderboard(final String leaderBoardId) {
        sLastLeaderBoardId = leaderBoardId;
        Log.d(TAG,"showLeaderboard");
        final Activity appActivity = getCurrentActivity();
        if (appActivity != null) {
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mGoogleApiClient != null) {
                        if (mGoogleApiClient.isConnected()) {
                            showGameLeaderboard(leaderBoardId);
                        }
                        else {
                            // Set after signinGameCenter, which runs at once on this thread and
                            // clears the flag before connecting.
                            signinGameCenter();
                            mIsPendingShowLeaderboard = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Scores are sent only while connected and are otherwise dropped, not queued; any exception in
     * the runnable, including one from a client that was never built, is printed and swallowed.
     */
    public static void submitScoreToGameCenter(final String leaderBoardId, final int score) {
        final Activity appActivity = getCurrentActivity();
        if (appActivity != null) {
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mGoogleApiClient.isConnected()) {
                            Games.Leaderboards.submitScore(mGoogleApiClient, leaderBoardId, score);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the client on first use with the Plus login and Games scopes, then connects only if
     * not already connected, so calling this while connected changes nothing.
     */
    public static void signinGameCenter() {
        final Activity appActivity = getCurrentActivity();

        if (appActivity != null) {
                appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(appActivity)
                                    .addConnectionCallbacks(GameCenterModule.GetInstance())
                                    .addOnConnectionFailedListener(GameCenterModule.GetInstance())
                                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                                    .build();
                        }

                        if (! mGoogleApiClient.isConnected()) {
                            // Clears the pending flag so that a plain sign-in does not open a
                            // leaderboard in onConnected, and the resolving flag so that a failed
                            // or cancelled resolution can be retried.
                            mIsPendingShowLeaderboard = false;
                            GetInstance().mResolvingConnectionFailure = false;
                            mGoogleApiClient.connect();
                        }
                    }
                });
        }
    }

    /**
     * While true, further failures are ignored so that a second resolution flow is not started on
     * top of the first; signinGameCenter clears it.
     */
    private boolean mResolvingConnectionFailure = false;

    /**
     * Runs after each successful connect, including reconnects after a suspension; it opens the
     * stored leaderboard only when showLeaderboard queued one, and clears the flag first so a
     * later reconnect does not open it again.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            Log.d(TAG, "onConnected");
            if (mIsPendingShowLeaderboard) {
                mIsPendingShowLeaderboard = false;
                showGameLeaderboard(sLastLeaderBoardId);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Attempt to reconnect
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        if (mGoogleApiClient != null) {
            // Reconnects the same client and leaves the pending and resolving flags as they were.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);

        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // The return value of resolveConnectionFailure becomes the resolving flag, so a false
        // return lets the next failure try again; RC_SIGN_IN tags the resolution's activity result
        // and the sign-in-failed string is its error text.
        mResolvingConnectionFailure = BaseGameUtils
                .resolveConnectionFailure(getCurrentActivity(), mGoogleApiClient, connectionResult,
                        RC_SIGN_IN, getCurrentActivity().getString(R.string.gamehelper_sign_in_failed));
    }
}
