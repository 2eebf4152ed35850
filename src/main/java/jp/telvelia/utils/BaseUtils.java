package jp.telvelia.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class BaseUtils {
	/**
	 * The activity that Unity runs in.
	 */
	public static Activity GetActivity() {
		return UnityPlayer.currentActivity;
	}

	/**
	 * Pixels per dp on the activity's display.
	 */
	public static float getDeviceDensity() {
		return GetActivity().getResources().getDisplayMetrics().density;
	}

	/**
	 * Turns on hardware acceleration for the activity's window, which Unity's activity may run
	 * without and which the video and web content of rectangle ads needs to draw. Called on the UI
	 * thread before a rectangle ad is laid over Unity's view.
	 */
	public static void FixDisplayAdBanner() {
		GetActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
}
