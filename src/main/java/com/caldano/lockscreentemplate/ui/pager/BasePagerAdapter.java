package com.caldano.lockscreentemplate.ui.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Three fixed pages; the first view given is the main page, shown in the middle, between the
 * second (left) and the third (right).
 */
public class BasePagerAdapter extends PagerAdapter {

    private final View[] pages;

    public BasePagerAdapter(View mainPage, View leftPage, View rightPage) {
        // Array order is page order: 0 left, 1 main, 2 right. LockScreenViewPager's MAIN_PAGE (1)
        // and UNLOCK_PAGE (2) index this array.
        pages = new View[]{leftPage, mainPage, rightPage};
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance comes back every time. destroyItem must have removed it before it
        // is added again, since adding a view that already has a parent throws.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
