// Stand-in for the maker's ads library (caldano.com.adslibrary.AdsManager), which is not served here.
// Holds the settings its builder is given; there is no ad network to start, so init() only records them.
package caldano.com.adslibrary;

import android.content.Context;
import android.util.Log;

public class AdsManager {

    private static final String TAG = "AdsManager";

    private final String appId;

    private AdNetwork network;

    private boolean enabled;

    private boolean premium;

    private String admobBannerId, facebookBannerId;

    private AdsManager(Context context, String appId) {
        this.appId = appId;
    }

    public static AdsManager with(Context context, String appId) {
        return new AdsManager(context, appId);
    }

    public AdsManager setNetwork(AdNetwork network) {
        this.network = network;
        return this;
    }

    public AdsManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdsManager setPremium(boolean premium) {
        this.premium = premium;
        return this;
    }

    public AdsManager setBannerIds(String admobBannerId, String facebookBannerId) {
        this.admobBannerId = admobBannerId;
        this.facebookBannerId = facebookBannerId;
        return this;
    }

    public void init() {
        Log.d(TAG, "init " + appId + " network " + network + " enabled " + enabled + " premium " + premium
                + " banners " + admobBannerId + ", " + facebookBannerId);
    }
}
