/*
 * Drives the Ad Generation SDK from Unity for one interstitial, one bottom banner and one
 * rectangle ad, each held in a static field and created lazily on the activity's UI thread. The
 * interstitial preloads on init and preloads again after each close. The banner and rectangle are
 * added as views over the activity content and started, and they restart loading on any failure
 * except NEED_CONNECTION and EXCEED_LIMIT. The visibility setters create a missing view when asked
 * to show it. SetRect positions and scales only an existing rectangle, so InitRectangle or
 * SetRectangleVisible(true) has to run first.
 */
package jp.telvelia.module.ads.adgeneration;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

import jp.telvelia.utils.BaseUtils;

public class AdGenerationModule {

	/**
	 * Null means not yet created; the Init and Set methods test this, and once set, a view is kept
	 * for the life of the process.
	 */
	static ADG rectangle = null;
	static ADG banner = null;
	static ADGInterstitial interstitial = null;
	private static final String TAG = AdGenerationModule.class.getSimpleName();

	private static Activity getCurrentActivity(){
		return BaseUtils.GetActivity();
	}

	/**
	 * Only the first call builds the interstitial; preload starts before the listener is attached.
	 */
	public static void InitInterstitial(final String interstitialId){
	    final Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				if(interstitial == null){
					interstitial = new ADGInterstitial(activity);
					interstitial.setLocationId(interstitialId);
					interstitial.preload();
					interstitial.setAdListener(new ADGInterstitialListener() {
						@Override
						public void onReceiveAd() {
						}

						@Override
						public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
						}

						// Preloading again here lets the next ShowInterstitial find a ready ad
						// without another InitInterstitial call.
						@Override
						public void onCloseInterstitial() {
							activity.runOnUiThread(new Runnable() {
								@Override public void run() {
									interstitial.preload();

								}
							});

						}
					});
				}
			}
		});

	}

	/**
	 * The id is not read; if no ad is ready the call does nothing and the caller is not told.
	 */
	public static void ShowInterstitial(String interstitialId){

	    Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				if(interstitial!=null && interstitial.isReady()){
					interstitial.show();
				}

			}
		});
	}

	public static void StopInterstitial(String interstitialId){

	}
	/**
	 * Last requested rectangle visibility, written by InitRectangle and SetRectangleVisible; the
	 * banner methods do not read it.
	 */
	static boolean isShow = false;
	/**
	 * Builds the banner once, with wrap-content size at the bottom centre of the content view;
	 * later calls do nothing, whatever id or flag they pass.
	 */
	public static void InitBanner(final String _bannerId, final boolean _isShowRightNow) {

		final Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {

				if (banner == null) {
					banner = new ADG(activity);
					banner.setLocationId(_bannerId);
					banner.setReloadWithVisibilityChanged(false);
					banner.setFillerRetry(false);

					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
					activity.addContentView(banner, layoutParams);
					banner.start();

					banner.setAdListener(new ADGListener() {
						@Override
						public void onReceiveAd() {
							Log.i("ADG", "onReceiveAd");
							// Each received ad re-applies the view's current visibility through
							// SetBannerVisible.
							SetBannerVisible(_bannerId, banner.getVisibility() == View.VISIBLE);
						}

						@Override
						public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
							Log.i("ADG", "onFailedToReceiveAd. (code: " + errorCode.name() + ")");
							// NEED_CONNECTION and EXCEED_LIMIT end loading; any other error calls
							// start() again at once, with no delay or retry limit.
							switch (errorCode) {
								case NEED_CONNECTION:
								case EXCEED_LIMIT:
									break;
								default:
									banner.start(); // try download again.
									break;
							}

						}
					});
					// Passing false sets the view to GONE, although start() has already been
					// called.
					SetBannerVisible(_bannerId, _isShowRightNow);
				}

			}
		});
	}

	/**
	 * On the UI thread, runOnUiThread runs its action at once, so the nested InitBanner call has
	 * set banner before the next null check.
	 */
	public static void SetBannerVisible(final String _bannerId, final boolean _visible) {
		final Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				if(banner == null && _visible){
					InitBanner(_bannerId, true);
				}
				if(banner != null) {
					if (_visible) {
						banner.setVisibility(View.GONE);
						banner.setVisibility(_visible ? View.VISIBLE : View.GONE);

					} else {
						banner.setVisibility(View.GONE);
					}
				}

			}
		});

	}

	static Point screenSize;
	/**
	 * The display size and isShow are written on the calling thread. The rectangle is built once
	 * with the RECT frame size and no gravity, so it sits at the top left until SetRect moves it.
	 */
	public static void InitRectangle(final String _bannerId,final boolean _isShowRightNow) {

		Display display = getCurrentActivity().getWindowManager().getDefaultDisplay();
		screenSize = new Point();
		display.getSize(screenSize);

		isShow = _isShowRightNow;

		final Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				if (rectangle == null) {
					BaseUtils.FixDisplayAdBanner();
					rectangle = new ADG(activity);
					rectangle.setLocationId(_bannerId);
					rectangle.setReloadWithVisibilityChanged(false);
					rectangle.setFillerRetry(false);

					rectangle.setAdFrameSize(ADG.AdFrameSize.RECT);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					activity.addContentView(rectangle, layoutParams);
					rectangle.start();

					rectangle.setAdListener(new ADGListener() {
						@Override
						public void onReceiveAd() {
							Log.i("ADG", "onReceiveAd");
							SetRectangleVisible(_bannerId, rectangle.getVisibility() == View.VISIBLE);
						}

						@Override
						public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
							Log.i("ADG", "onFailedToReceiveAd. (code: " + errorCode.name() + ")");
							switch (errorCode) {
								case NEED_CONNECTION:
								case EXCEED_LIMIT:
									break;
								default:
									rectangle.start(); // try download again.
									break;
							}

						}
					});
					// Uses isShow rather than _isShowRightNow, so a SetRectangleVisible call made
					// before this runnable ran decides the initial state.
					SetRectangleVisible(_bannerId, isShow);
				}

			}
		});
	}

	/**
	 * isShow is written before the runnable is posted, and the runnable reads the shared field.
	 * Hiding uses INVISIBLE, so the rectangle keeps its layout space, unlike the banner's GONE.
	 */
	public static void SetRectangleVisible(final String _bannerId, final boolean _visible) {
		isShow =_visible;
		final Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				if(rectangle == null && isShow){
					InitRectangle(_bannerId, true);
				}
				if(rectangle != null) {
					if (isShow) {
						rectangle.setVisibility(View.GONE);
						rectangle.setVisibility(_visible ? View.VISIBLE : View.GONE);
					} else {
						rectangle.setVisibility(View.INVISIBLE);
					}

				}

			}
		});

	}

	/**
	 * The scale maps the native RECT height in pixels to _height. The X and Y offsets centre the
	 * unscaled frame in the target; with the default centre pivot, scaling keeps that centre. For
	 * example, with a 600x500 px native frame and a 300x250 target, scale is 0.5 and X is _x +
	 * (300 - 600) / 2 = _x - 150. Its layout size is then set to the target size.
	 */
	public static void SetRect(final String _bannerId, final float _x, final float _y, final float _width, final float _height) {

		final Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				if(rectangle != null) {

					// scale the rectangle ad to the given height and center it in the given rect
					float scale = _height / (ADG.AdFrameSize.RECT.getHeight() * BaseUtils.getDeviceDensity());

					rectangle.setScaleX(scale);
					rectangle.setScaleY(scale);
					rectangle.setX(_x + (_width - ADG.AdFrameSize.RECT.getWidth() * BaseUtils.getDeviceDensity()) / 2f);
					rectangle.setY(_y + (_height - ADG.AdFrameSize.RECT.getHeight() * BaseUtils.getDeviceDensity()) / 2f);
					ViewGroup.LayoutParams layoutParams = rectangle.getLayoutParams();
					layoutParams.width = (int) _width;
					layoutParams.height = (int) _height;
					rectangle.setLayoutParams(layoutParams);

				}
			}
		});
	}
}
