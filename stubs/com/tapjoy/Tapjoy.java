// Stand-in for the Tapjoy SDK (not served; the offer network is not rebuilt): connect reports
// onConnectSuccess later on the UI thread; each call is logged under "Tapjoy" with what it got.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags,
            final TJConnectListener listener) {
        Log.i(TAG, "connect " + sdkKey + " " + flags + " on " + context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectSuccess();
            }
        });
        return true;
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart " + activity);
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop " + activity);
    }

    public static void setDebugEnabled(boolean enabled) {
        Log.i(TAG, "setDebugEnabled " + enabled);
    }
}
