// Stand-in for AdGeneration's ADG ad view (not served; the ad network is not rebuilt): a plain
// view of its frame's size (SP, 320x50 dp, unless set) that reports onReceiveAd later on the UI
// thread after start(). Logged under "ADG".
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class ADG extends View {
    public enum AdFrameSize {
        SP(320, 50),
        RECT(300, 250);

        private final int width;
        private final int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private ADGListener adListener;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
    }

    public void setAdListener(ADGListener adListener) {
        this.adListener = adListener;
    }

    public void start() {
        Log.i("ADG", "ADG.start " + locationId);
        // Every start succeeds here with no request made, so onFailedToReceiveAd is never called.
        // The real SDK can report a failure code.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onReceiveAd();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adFrameSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(adFrameSize.getHeight() * density), heightMeasureSpec));
    }
}
