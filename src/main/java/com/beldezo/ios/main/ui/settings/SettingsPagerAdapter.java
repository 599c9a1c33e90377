package com.beldezo.ios.main.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager with exactly two pages: page 0 shows the user-installed apps, every other position shows
 * the system apps.
 */
public class SettingsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] pageTitles = {
            "Installed Apps",
            "System Apps",
    };

    private AppListFragment installedFragment;
    private AppListFragment systemFragment;

    private int scrollPosition;

    public SettingsPagerAdapter(FragmentManager fm, ApplicationPickerActivity.AppLists lists) {
        super(fm);

        installedFragment = AppListFragment.newInstance(lists.userApps);
        // scrollPosition is still its default 0 here because setScrollPosition can only run after
        // construction, so both fragments start with a "scroll" argument of 0.
        if (scrollPosition >= 0) {
            Bundle args = new Bundle();
            args.putInt("scroll", scrollPosition);
            installedFragment.setArguments(args);
        }
        systemFragment = AppListFragment.newInstance(lists.systemApps);
        if (scrollPosition >= 0) {
            Bundle args = new Bundle();
            args.putInt("scroll", scrollPosition);
            systemFragment.setArguments(args);
        }
    }

    /**
     * The fragments were already built in the constructor, so the position is also written into
     * their "scroll" arguments, which they read when their views are created.
     */
    public void setScrollPosition(int position) {
        scrollPosition = position;
        installedFragment.getArguments().putInt("scroll", position);
        systemFragment.getArguments().putInt("scroll", position);
    }

    @Override
    public int getCount() {
        // Must match the length of pageTitles, or getPageTitle indexes out of bounds.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result;
        switch (position) {
            case 0:
                result = installedFragment;
                break;
            // Any position other than 0 returns the system list.
            default:
                result = systemFragment;
        }
        return result;
    }


}
