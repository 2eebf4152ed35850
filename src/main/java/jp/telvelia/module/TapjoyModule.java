/*
 * Wraps the Tapjoy SDK in static calls that run on the UI thread of the activity from
 * BaseUtils.GetActivity. Connect registers the single TapjoyModule as listener, and Start and Stop
 * forward the activity lifecycle.
 */
package jp.telvelia.module;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import jp.telvelia.utils.BaseUtils;

public class TapjoyModule implements TJConnectListener {
    private static TapjoyModule sInstance = null;

    private static TapjoyModule GetInstance() {
        if (sInstance == null) {
            sInstance = new TapjoyModule();
        }

        return sInstance;
    }

    public static void Connect(final String tapjoyId) {
        BaseUtils.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the application context and an empty Hashtable of connect flags.
                Tapjoy.connect(BaseUtils.GetActivity().getApplicationContext(), tapjoyId, new Hashtable(), GetInstance());
            }
        });
    }

    public static void Start() {
        BaseUtils.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tapjoy.onActivityStart(BaseUtils.GetActivity());
            }
        });
    }

    public static void Stop() {
        BaseUtils.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tapjoy.onActivityStop(BaseUtils.GetActivity());
            }
        });
    }

    /**
     * Unlike the other calls, this runs on the caller's thread.
     */
    public static void SetDebugMode(boolean isDebug) {
        Tapjoy.setDebugEnabled(isDebug);
    }

    /**
     * Connect results are ignored, since both callbacks are empty.
     */
    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnectFailure() {

    }
}
