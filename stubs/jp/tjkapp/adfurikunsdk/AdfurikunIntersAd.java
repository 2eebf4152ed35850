// Stand-in for Adfurikun's AdfurikunIntersAd (not served; the ad network is not rebuilt): settings
// are kept by the order added and finish loading later on the UI thread; showing one puts up a
// plain dialog with its title and button. Logged under "Adfurikun".
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdfurikunIntersAd {
    private static final String TAG = "Adfurikun";
    private static final List<String[]> settings = new ArrayList<String[]>();
    private static final List<Boolean> loaded = new ArrayList<Boolean>();

    public static void addIntersAdSetting(Activity activity, String appId, String titleText,
            int frequency, int max, String buttonName, String cancelName) {
        Log.i(TAG, "addIntersAdSetting " + settings.size() + " " + appId);
        final int index = settings.size();
        settings.add(new String[]{appId, titleText, buttonName});
        loaded.add(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded.set(index, true);
            }
        });
    }

    public static boolean isLoadFinished(int index) {
        return index < loaded.size() && loaded.get(index);
    }

    /**
     * finishListener: the plugin passes null.
     */
    public static void showIntersAd(Activity activity, int index, Object finishListener) {
        String[] setting = settings.get(index);
        Log.i(TAG, "showIntersAd " + index + " " + setting[0]);
        new AlertDialog.Builder(activity).setTitle(setting[1]).setMessage(setting[0])
                .setPositiveButton(setting[2], null).show();
    }
}
