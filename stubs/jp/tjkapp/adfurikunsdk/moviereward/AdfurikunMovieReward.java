// Stand-in for Adfurikun's AdfurikunMovieReward (not served; the ad network is not rebuilt): a
// video is prepared later on the UI thread after creation; play() uses it up and reports, later,
// onStartPlaying, then onFinishedPlaying (onFailedPlaying with the system property
// adfurikun.fail=true), then onAdClose, and prepares the next one. Logged under "Adfurikun".
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdfurikunMovieReward {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private AdfurikunMovieRewardListener listener;
    private boolean prepared;

    public AdfurikunMovieReward(String appId, Activity activity) {
        this.appId = appId;
        prepare();
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        this.listener = listener;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void play() {
        Log.i("Adfurikun", "AdfurikunMovieReward.play " + appId);
        prepared = false;
        final MovieRewardData data = new MovieRewardData("stand-in");
        final boolean failed = Boolean.getBoolean("adfurikun.fail");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartPlaying(data);
                if (failed) {
                    listener.onFailedPlaying(data);
                } else {
                    listener.onFinishedPlaying(data);
                }
                listener.onAdClose(data);
                prepare();
            }
        });
    }

    private void prepare() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (listener != null) {
                    listener.onPrepareSuccess();
                }
            }
        });
    }
}
