package com.caldano.lockscreentemplate.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The lock's three pages: control centre, main page, unlock page.
 */
public class LockScreenViewPager extends ViewPager {

    /**
     * These positions follow BasePagerAdapter's order, where the main page sits at index 1 and the
     * right page at 2.
     */
    public static final int MAIN_PAGE = 1;
    public static final int UNLOCK_PAGE = 2;

    public LockScreenViewPager(Context context) {
        this(context, null);
    }

    public LockScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps every page attached: the pages release their receivers when detached.
        setOffscreenPageLimit(2);
    }

    public boolean isMainPageShown() {
        return getCurrentItem() == MAIN_PAGE;
    }

    public void showUnlockPage() {
        setCurrentItem(UNLOCK_PAGE);
    }

    public void resetPage() {
        // No scroll animation, so the lock comes back on the main page at once.
        setCurrentItem(MAIN_PAGE, false);
    }
}
