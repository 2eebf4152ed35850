/*
 * Shows centered short toasts but drops a repeat of the same message within 4000 ms of its last
 * showing, keyed by resource id or text. Both show methods are synchronized on the class, which
 * also covers isRecent and the map they share.
 */
package jp.telvelia.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class RepeatSafeToast {
	private static final int DURATION = 4000;
	/**
	 * Integer ids and String texts are separate keys; entries are overwritten but never removed.
	 */
	private static final Map<Object, Long> lastShown = new HashMap<Object, Long>();

	private static boolean isRecent(Object text) {
		Long last = lastShown.get(text);
		if (last != null) {
			long now = System.currentTimeMillis();
			// The window is inclusive: after a toast at t=1000, a repeat at t=5000 is suppressed
			// and one at t=5001 is shown.
			return (last + DURATION >= now);
		}
		return false;
	}

	public synchronized static void show(final Context context, final int resId) {
		if (!isRecent(resId)) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 1, 16);
			toast.show();
			// The time is recorded only when a toast is shown, so suppressed calls do not extend
			// the window.
			lastShown.put(resId, System.currentTimeMillis());
		}
	}

	public synchronized static void show(final Context context, final String msg) {
		if (!isRecent(msg)) {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 1, 16);
			toast.show();
			lastShown.put(msg, System.currentTimeMillis());
		}
	}
}
