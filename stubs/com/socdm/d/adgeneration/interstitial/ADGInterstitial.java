// Stand-in for AdGeneration's ADGInterstitial (not served; the ad network is not rebuilt):
// preload() readies one ad, reported later by onReceiveAd; show() uses it up and reports
// onCloseInterstitial later. Logged under "ADG".
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ADGInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String locationId;
    private ADGInterstitialListener adListener;
    private boolean ready;

    public ADGInterstitial(Context context) {
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdListener(ADGInterstitialListener adListener) {
        this.adListener = adListener;
    }

    public void preload() {
        Log.i("ADG", "ADGInterstitial.preload " + locationId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                adListener.onReceiveAd();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        Log.i("ADG", "ADGInterstitial.show " + locationId);
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onCloseInterstitial();
            }
        });
    }
}
