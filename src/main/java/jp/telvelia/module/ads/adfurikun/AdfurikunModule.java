/*
 * Bridges calls from a Unity game to the Adfurikun SDK for interstitial and rewarded-video ads,
 * posting every SDK call to the UI thread of the activity returned by BaseUtils. InitInterstitial
 * registers an interstitial setting, and ShowInterstitial shows ad index 0 only once it has
 * loaded. InitVideoReward builds a single shared rewarded-video object; ShowVideoReward clears
 * mIsRewarded and plays the video if it is prepared. The listener sets mIsRewarded when playback
 * finishes, and on close reports it to the Unity object "AdfurikunListener". IsVideoReady stays
 * false until InitVideoReward's runnable has run and the SDK reports the video prepared.
 */
package jp.telvelia.module.ads.adfurikun;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import jp.telvelia.utils.BaseUtils;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

public class AdfurikunModule
{
    public static final String INTERSAD_TITLEBAR_TEXT = "おススメ";
    public static final int INTERSAD_DEFAULT_FREQUENCY = 1;
    public static final int INTERSAD_DEFAULT = 0;
    public static final int INTERSAD_DEFAULT_MAX = 0;
    public static final String INTERSAD_BUTTON_NAME = "チェックする";

    /**
     * Registers the setting with title text, frequency 1, max 0, the button label and an empty
     * trailing argument.
     */
    static void InitInterstitial(final String interstitialId)
    {
        final Activity _activity = BaseUtils.GetActivity();
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                AdfurikunIntersAd.addIntersAdSetting(_activity, interstitialId, INTERSAD_TITLEBAR_TEXT, INTERSAD_DEFAULT_FREQUENCY, INTERSAD_DEFAULT_MAX, INTERSAD_BUTTON_NAME, "");
            }
        });
    }

    /**
     * The id parameter is not read; readiness and display both use index INTERSAD_DEFAULT (0), and
     * nothing happens if that ad has not finished loading.
     */
    static void ShowInterstitial(String interstitialId)
    {
        final Activity _activity = BaseUtils.GetActivity();
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (AdfurikunIntersAd.isLoadFinished(INTERSAD_DEFAULT))
                {
                    AdfurikunIntersAd.showIntersAd(_activity, INTERSAD_DEFAULT, null);
                }
            }
        });
    }

    static void StopInterstitial(String interstitialId)
    {
    }

    /**
     * Null until InitVideoReward's runnable runs; after that the same instance serves every later
     * show.
     */
    private static AdfurikunMovieReward mVideoReward = null;
    public static boolean IsVideoReady()
    {
        return mVideoReward != null && mVideoReward.isPrepared();
    }

    /**
     * Written and read only on the UI thread; it is true at close only when the current play
     * reached onFinishedPlaying.
     */
    private static boolean mIsRewarded;
    public static void InitVideoReward(final String videoRewardId)
    {
        final Activity _activity = BaseUtils.GetActivity();
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // Later calls do nothing, so an id passed after the first call is ignored.
                if (mVideoReward == null){
                    Log.v("vietslbfow","init video " + videoRewardId);
                    mVideoReward = new AdfurikunMovieReward(videoRewardId, _activity);
                    mVideoReward.setAdfurikunMovieRewardListener(new AdfurikunMovieRewardListener() {
                        @Override
                        public void onPrepareSuccess() {
                            Log.v("vietslbfow","onPrepareSuccess");
                        }

                        @Override
                        public void onStartPlaying(MovieRewardData movieRewardData) {
                            Log.v("vietslbfow","onStartPlaying");
                        }

                        @Override
                        public void onFinishedPlaying(MovieRewardData movieRewardData) {
                            mIsRewarded = true;
                            Log.v("vietslbfow","onFinishedPlaying");
                        }

                        @Override
                        public void onFailedPlaying(MovieRewardData movieRewardData) {
                            Log.v("vietslbfow","onFailedPlaying");
                        }

                        @Override
                        public void onAdClose(MovieRewardData movieRewardData) {
                            // A video closed before finishing leaves the flag false from
                            // ShowVideoReward, so Unity receives "false".
                            OnVideoRewardClosed(mIsRewarded);
                            Log.v("vietslbfow","onAdClose");
                        }
                    });
                }
            }
        });
    }

    public static void ShowVideoReward()
    {
        final Activity _activity = BaseUtils.GetActivity();
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // Cleared even when the video is not ready, so no stale result from an earlier
                // play can reach Unity.
                mIsRewarded = false;
                if(IsVideoReady()){
                    mVideoReward.play();
                }
            }
        });
    }

    public static void StopVideoReward()
    {
    }

    /**
     * UnitySendMessage takes only string arguments, so the flag is sent as the text "true" or
     * "false".
     */
    private static void OnVideoRewardClosed(boolean success)
    {
        UnityPlayer.UnitySendMessage("AdfurikunListener", "OnVideoRewardClosed", success ? "true" : "false");
    }
}
