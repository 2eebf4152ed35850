/*
 * Wraps the maio SDK's rewarded video for a Unity game: init registers a listener, show plays an
 * ad, and the outcome is sent to Unity as a string message when the ad closes. The isRewarded flag
 * carries state across calls in order: ShowVideoReward clears it, onFinishedAd sets it from
 * whether the viewer skipped, and onClosedAd reports it. An ad closed without finishing keeps the
 * cleared value and reports "false". Init and show run on the UI thread.
 */
package jp.telvelia.module.ads.maio;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;
import jp.telvelia.utils.BaseUtils;

public class MaioModule {
	private static MaioAds maioAds = null;
	/**
	 * Shared between ShowVideoReward and the listener callbacks; it carries one ad's result only
	 * between its show and its close.
	 */
	static boolean isRewarded = false;

    public static void InitVideoReward(final String mediaId){
        final Activity activity = BaseUtils.GetActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(maioAds == null){
                    MaioAds.init(activity, mediaId, new MaioAdsListener() {
                        @Override
                        public void onInitialized() {
                        }

                        @Override
                        public void onChangedCanShow(String zoneId, boolean newValue) {
                        }

                        @Override
                        public void onOpenAd(String zoneId) {
                        }

                        @Override
                        public void onStartedAd(String zoneId) {
                        }

                        @Override
                        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
                            // A skipped ad earns nothing; an ad watched to the end without
                            // skipping sets true.
                            isRewarded = !skipped;
                        }

                        @Override
                        public void onClosedAd(String zoneId) {
                            OnVideoRewardClosed(isRewarded);
                        }

                        @Override
                        public void onClickedAd(String zoneId) {
                        }

                        @Override
                        public void onFailed(FailNotificationReason reason, String zoneId) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Queried straight from the SDK on the caller's thread, with no zone argument.
     */
    public static boolean IsVideoReady(){ return MaioAds.canShow(); }

    public static void ShowVideoReward() {
        Activity activity = BaseUtils.GetActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before each show so an earlier ad's result is not reported when this one
                // closes.
                isRewarded = false;
                MaioAds.show();
            }
        });
    }

    private static void OnVideoRewardClosed(boolean isRewarded) {
		// Sends to the Unity object "MaioListener", method "OnVideoRewardClosed"; UnitySendMessage
		// only carries a string, so the boolean becomes "true" or "false".
		UnityPlayer.UnitySendMessage("MaioListener", "OnVideoRewardClosed",  isRewarded ? "true":"false");
    }
}
