// Stand-in for maio's FailNotificationReason (not served): why an ad failed.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    UNKNOWN,
    NETWORK,
    VIDEO
}
