// Stand-in for the maker's ads library (caldano.com.adslibrary.homeads.banner.containers.HomeAdSettingsBanner),
// which is not served here. The banner space of the settings screen: it hides itself when the user is premium.
package caldano.com.adslibrary.homeads.banner.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HomeAdSettingsBanner extends FrameLayout {

    public HomeAdSettingsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPremium(boolean premium) {
        setVisibility(premium ? GONE : VISIBLE);
    }
}
