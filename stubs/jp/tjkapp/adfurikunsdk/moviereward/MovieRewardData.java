// Stand-in for Adfurikun's MovieRewardData (not served): which ad network played a video.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData {
    public final String adnetworkName;

    public MovieRewardData(String adnetworkName) {
        this.adnetworkName = adnetworkName;
    }
}
