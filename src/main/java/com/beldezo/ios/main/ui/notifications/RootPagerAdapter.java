/*
 * Pager adapter over three fixed views, passed straight to BasePagerAdapter; getCount defers to
 * the base class unchanged.
 */
package com.beldezo.ios.main.ui.notifications;

import android.view.View;

import com.caldano.lockscreentemplate.ui.pager.BasePagerAdapter;

public class RootPagerAdapter extends BasePagerAdapter {

    public RootPagerAdapter(View viewA, View viewB, View viewC) {
        super(viewA, viewB, viewC);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

}
