// Stand-in for Tapjoy's TJConnectListener (not served): the result of a connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
