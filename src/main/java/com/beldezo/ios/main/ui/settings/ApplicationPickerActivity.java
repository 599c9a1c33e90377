package com.beldezo.ios.main.ui.settings;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.beldezo.ios.main.ui.view.AppInfo;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.veara.lock.screen.ios11.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user choose the apps whose notifications the lock screen shows, in two tabs: installed
 * apps and system apps. Each row checks its app in or out of the allowed list; the header's
 * buttons add or remove every app of the tab shown.
 */
public class ApplicationPickerActivity extends AppCompatActivity implements ObservableScrollViewCallbacks,
        View.OnClickListener {

    /**
     * The installed apps split into the user's own and the system's, each sorted by label.
     */
    public static class AppLists {
        /**
         * Both lists start empty, so a device with no apps of one kind shows an empty tab rather
         * than failing.
         */
        public List<AppInfo> userApps = new ArrayList<>();
        public List<AppInfo> systemApps = new ArrayList<>();
    }

    private ViewPager viewPager;
    private SettingsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_picker);

        findViewById(R.id.application_picker_select_all).setOnClickListener(this);
        findViewById(R.id.application_picker_select_none).setOnClickListener(this);

        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager(), loadApps());
        viewPager = findViewById(R.id.application_picker_view_pager);
        viewPager.setAdapter(pagerAdapter);
    }

    private AppLists loadApps() {
        AppLists lists = new AppLists();
        PackageManager packageManager = getPackageManager();
        // Flags 0 asks for no extra metadata, because only the package name, the label and the
        // system flag are read.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            AppInfo app = new AppInfo(info.packageName, info.loadLabel(packageManager));
            // Updated system apps keep FLAG_SYSTEM, so they are listed in the system tab.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                lists.systemApps.add(app);
            } else {
                lists.userApps.add(app);
            }
        }

        Comparator<AppInfo> byLabel = new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // Case is ignored, so "camera" and "Calendar" sort by letter instead of all
                // capitals coming first.
                return a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString());
            }
        };
        Collections.sort(lists.userApps, byLabel);
        Collections.sort(lists.systemApps, byLabel);
        return lists;
    }

    @Override
    public void onClick(View v) {
        // Only the tab shown is changed. The fragment is looked up by the pager's current
        // position.
        AppListFragment fragment = (AppListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        // True for the select-all button; select-none, or any other id, gives false.
        fragment.reloadApps(v.getId() == R.id.application_picker_select_all);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
