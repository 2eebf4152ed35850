// Stand-in for AdGeneration's ADGConsts (not served): the reasons an ad was not received.
package com.socdm.d.adgeneration;

public final class ADGConsts {
    public enum ADGErrorCode {
        UNKNOWN,
        COMMUNICATION_ERROR,
        RECEIVED_FILLER,
        NO_AD,
        NEED_CONNECTION,
        EXCEED_LIMIT
    }
}
