// Stand-in for maio's MaioAds (not served; the ad network is not rebuilt): init readies a video
// later on the UI thread (onInitialized, onChangedCanShow); show() uses it up and reports, later,
// onOpenAd, onStartedAd, onFinishedAd (skipped with the system property maio.skip=true) and
// onClosedAd, then readies the next one. Logged under "maio".
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MaioAds {
    private static final int DURATION = 30;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String zoneId;
    private static MaioAdsListener listener;
    private static boolean canShow;

    public static void init(Activity activity, String mediaId, MaioAdsListener maioAdsListener) {
        Log.i("maio", "init " + mediaId);
        zoneId = mediaId + "-zone";
        listener = maioAdsListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
                setCanShow(true);
            }
        });
    }

    public static boolean canShow() {
        return canShow;
    }

    public static void show() {
        if (!canShow) {
            Log.i("maio", "show: no video ready");
            return;
        }
        Log.i("maio", "show " + zoneId);
        setCanShow(false);
        final boolean skipped = Boolean.getBoolean("maio.skip");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpenAd(zoneId);
                listener.onStartedAd(zoneId);
                listener.onFinishedAd(skipped ? DURATION / 3 : DURATION, skipped, DURATION, zoneId);
                listener.onClosedAd(zoneId);
                setCanShow(true);
            }
        });
    }

    private static void setCanShow(boolean value) {
        canShow = value;
        listener.onChangedCanShow(zoneId, value);
    }
}
