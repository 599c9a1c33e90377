// Stand-in for the maker's ads library (caldano.com.adslibrary.AdsManager), which is not served here.
// There is no ad network to start, so the builder's settings are not kept and init() does nothing.
package caldano.com.adslibrary;

import android.content.Context;

public class AdsManager {

    private AdsManager() {
    }

    public static AdsManager with(Context context, String appId) {
        return new AdsManager();
    }

    public AdsManager setNetwork(AdNetwork network) {
        return this;
    }

    public AdsManager setEnabled(boolean enabled) {
        return this;
    }

    public AdsManager setPremium(boolean premium) {
        return this;
    }

    public AdsManager setBannerIds(String admobBannerId, String facebookBannerId) {
        return this;
    }

    public void init() {
    }
}
