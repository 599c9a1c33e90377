/*
 * Pages through a list of drawables, making one ImageView per page that fits its image centred,
 * and removing it when the pager drops the page. The list given to the constructor is read at each
 * call, so the owner can append to it and call notifyDataSetChanged to add pages.
 */
package com.beldezo.ios.helpers.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<Drawable> drawables;

    public ImagePagerAdapter(Context context, List<Drawable> drawables) {
        this.context = context;

        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return this.drawables.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its ImageView, so the pager matches a view to its page by identity.
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(drawables.get(position));
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("ImageAdapterFull", "destroyItem: ");
        container.removeView((ImageView) object);
    }



}
