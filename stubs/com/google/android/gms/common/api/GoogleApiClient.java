// Stand-in for Google Play services' GoogleApiClient (not served; a sign-in service is not
// rebuilt). connect() reports, later on the UI thread, onConnected; with the system property
// gms.connect=resolution it fails with SIGN_IN_REQUIRED and a sign-in screen to resolve it, with
// gms.connect=error it fails with API_UNAVAILABLE and nothing to resolve it. Logged under "GMS".
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "GMS";

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<Object> apisAndScopes = new ArrayList<Object>();
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Each call replaces the last callbacks here, whereas Play services keeps every
            // listener added.
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public Builder addApi(Api api) {
            apisAndScopes.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            apisAndScopes.add(scope);
            return this;
        }

        /**
         * This builds even with no API added, unlike Play services, which rejects that.
         */
        public GoogleApiClient build() {
            Log.i(TAG, "build on " + context + " with " + apisAndScopes);
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        Log.i(TAG, "connect");
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                // The outcome comes from the gms.connect property, read when this runnable runs,
                // not from a server. Any value other than resolution or error connects.
                String outcome = System.getProperty("gms.connect", "ok");
                if (outcome.equals("resolution")) {
                    Intent signIn = new Intent("com.google.android.gms.SIGN_IN");
                    builder.failedListener.onConnectionFailed(
                            new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
                } else if (outcome.equals("error")) {
                    builder.failedListener.onConnectionFailed(
                            new ConnectionResult(ConnectionResult.API_UNAVAILABLE, null));
                } else {
                    connected = true;
                    builder.callbacks.onConnected(null);
                }
            }
        });
    }
}
