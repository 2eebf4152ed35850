/*
 * Places AdMob ads into the current Activity: smart-size banners keyed by ad unit id, a single
 * medium-rectangle banner, and a single interstitial that reloads after each close. Each public
 * call posts its work to the UI thread with runOnUiThread, and the static map and singletons are
 * read and written inside those runnables and ad callbacks. The visibility setters create the ad
 * when none exists yet, and load callbacks call back into those setters to reapply the current
 * visibility. An interstitial must first be created and loaded, through InitInterstitial or a
 * first ShowInterstitial, before a later ShowInterstitial can display it.
 */
package jp.telvelia.module.ads.admob;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import jp.telvelia.utils.BaseUtils;

public class AdmobModule {
	/**
	 * Banners by ad unit id; a second InitBanner with the same id finds its entry and does
	 * nothing, so each id gets at most one view.
	 */
	private static HashMap<String, AdView> mListAdView = new HashMap<String, AdView>();
	/**
	 * The one medium-rectangle view; InitRectangle builds it only while this is null, so later
	 * calls with a different id are ignored.
	 */
	private static AdView mBigBanner = null;

	public static void InitBanner(final String bannerId, final boolean isShowRightNow){
		final Activity activity = BaseUtils.GetActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdView adview = mListAdView.get(bannerId);
				if (adview == null) {
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
					adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
					final AdView adView = new AdView(activity);
					adView.setAdUnitId(bannerId);
					adView.setAdSize(AdSize.SMART_BANNER);
					// Added as an extra layer over the Activity's existing content, then brought
					// to front so the banner is drawn above it.
					activity.addContentView(adView, adParams);
					adView.bringToFront();
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
					adView.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							// Reapplies whatever visibility the view has when the ad arrives; by
							// then the id is in the map, so SetBannerVisible takes its
							// existing-view branch rather than creating another banner.
							SetBannerVisible(bannerId, adView.getVisibility() == View.VISIBLE);
						}
					});
					// Starts hidden (GONE takes no layout space) unless asked to show at once; the
					// load was already started either way.
					adView.setVisibility(isShowRightNow ? View.VISIBLE : View.GONE);
					mListAdView.put(bannerId, adView);
				}
			}
		});
	}

	public static void SetBannerVisible(final String bannerId, final boolean visible){
		Activity activity = BaseUtils.GetActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdView adview = mListAdView.get(bannerId);
				if (adview != null)
				{
					if(visible){
						adview.setVisibility(View.GONE);
					}
					adview.setVisibility(visible ? View.VISIBLE : View.GONE);
				}else{
					// An unknown id is created here with the requested visibility as its initial
					// state, so a caller can show a banner without calling InitBanner first.
					InitBanner(bannerId, visible);
				}
			}
		});
	}

	private static InterstitialAd mInterstitial = null;
	private static boolean mIsShowInterstitial = false;
	public static boolean IsVideoReady(){ return false; }
	public static void InitVideoReward(String videoRewardId){ }
	public static void ShowVideoReward() { }
	public static void StopVideoReward() { }

	/**
	 * Acts only while no interstitial exists; ShowInterstitial then creates it and starts a load
	 * rather than showing anything.
	 */
	public static void InitInterstitial(String interstitialId){
		if(mInterstitial == null){
			ShowInterstitial(interstitialId);
		}
	}

	public static void StopInterstitial(String interstitialId){
		Activity activity = BaseUtils.GetActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIsShowInterstitial = false;
			}
		});
	}

	/**
	 * Three cases: create and load when none exists, show when a loaded ad is ready, otherwise
	 * request a new load unless one is already running. A call that arrives before loading
	 * finishes therefore displays nothing.
	 */
	public static void ShowInterstitial(final String interstitialId){
		Activity activity = BaseUtils.GetActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = BaseUtils.GetActivity();
				if(mInterstitial == null)
				{
					mInterstitial = new InterstitialAd(activity);
					mInterstitial.setAdUnitId(interstitialId);
					mInterstitial.setAdListener(new AdListener() {
						public void onAdClosed () {
							// Runs the show path again after close; the instance already exists,
							// so creation is skipped and it goes to the show-or-reload branches.
							ShowInterstitial(interstitialId);
						}
					});
					AdRequest adRequest = new AdRequest.Builder().build();
					mInterstitial.loadAd(adRequest);
				}else if(mInterstitial.isLoaded()){
					mInterstitial.show();
				}else{
					// Avoids stacking a second request on one still in flight.
					if(!mInterstitial.isLoading()){
						AdRequest adRequest = new AdRequest.Builder().build();
						mInterstitial.loadAd(adRequest);
					}
				}
			}
		});
	}

	public static void InitRectangle(final String bannerId, final boolean isShowRightNow){
		final Activity activity = BaseUtils.GetActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mBigBanner == null){
					BaseUtils.FixDisplayAdBanner();

					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
					mBigBanner = new AdView(activity);
					mBigBanner.setAdUnitId(bannerId);
					mBigBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
					activity.addContentView(mBigBanner, adParams);
					AdRequest adRequest = new AdRequest.Builder().build();
					mBigBanner.loadAd(adRequest);
					mBigBanner.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							// Same reapply as for banners; mBigBanner is non-null by now, so
							// SetRectangleVisible does not create a second rectangle.
							SetRectangleVisible(bannerId, mBigBanner.getVisibility() == View.VISIBLE);
						}
					});
					mBigBanner.setVisibility(isShowRightNow ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
	static void SetRectangleVisible(final String bannerId, final boolean visible){
		Activity activity = BaseUtils.GetActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBigBanner != null)
				{
					if(visible){
						mBigBanner.setVisibility(View.GONE);
					}
					mBigBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
				}else{
					// Creates the rectangle when missing, using the requested visibility as its
					// initial state.
					InitRectangle(bannerId, visible);
				}
			}
		});
	}

	public static void SetRect(final String bannerId, final float x, final float y, final float width, final float height){
		Activity activity = BaseUtils.GetActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBigBanner != null)
				{
					AdSize size = mBigBanner.getAdSize();
					// Maps the ad's dp height, in pixels, onto the requested pixel height;
					// MEDIUM_RECTANGLE is 250 dp high, so at density 2.0 a height of 250 gives 250
					// / (250 * 2.0) = 0.5. The same factor on both axes keeps the aspect ratio.
					float ratio = height / (size.getHeight() * BaseUtils.getDeviceDensity());
					mBigBanner.setScaleX(ratio);
					mBigBanner.setScaleY(ratio);
					mBigBanner.setX(x);
					mBigBanner.setY(y);
					ViewGroup.LayoutParams param = mBigBanner.getLayoutParams();
					// Fractions are dropped by the cast, so a width of 320.9 becomes 320 pixels.
					param.width = (int)width;
					param.height = (int)height;
					mBigBanner.setLayoutParams(param);
				}
			}
		});
	}
}
