/*
 * Previews the two PIN keypad styles over the user's blurred wallpaper and saves the one chosen.
 * onCreate inflates the layout, then initViews gives the pager a KeypadPagerAdapter holding one
 * preview per style and loads the wallpaper behind it. Pressing the set-style button turns the
 * pager's current page into a PinStyle, saves a new lock config that keeps the stored PIN, and
 * closes the activity. Page 0 is the iOS preview and page 1 the Lollipop preview in both the
 * adapter and onClick, so the two must change together.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.domain.feedback.PinStyle;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

public class KeypadStyleActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager pager;
    private boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad_style);
        this.initViews();
    }

    private void initViews() {
        pager = findViewById(R.id.wallpapers_view_pager);
        KeypadPagerAdapter adapter = new KeypadPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        TextViewWithFont setButton = findViewById(R.id.activity_keypad_set_style_button);
        setButton.setOnClickListener(this);


        loadWallpaper();

        pager.invalidate();

    }

    private void loadWallpaper() {

        ImageView wallpaperThumb = findViewById(R.id.activity_keypad_style_wallpaper);
        // The stored blurred-wallpaper string is parsed as a Uri; Picasso shows the placeholder
        // until the image loads, and fit with centerCrop scales it to the ImageView's laid-out
        // size, filling it and cropping the overflow.
        Uri wallpaperUri = Uri.parse(AppPreferences.getBlurredWallpaperImage(this));

        Picasso.with(this)
                .load(wallpaperUri)
                .placeholder(R.drawable.wallpaper_placeholder)
                .fit()
                .centerCrop()
                .into(wallpaperThumb);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_keypad_set_style_button:
                int itemPos = pager.getCurrentItem();
                // Any page other than 1 maps to IOS_STYLE; with pageCount 2 that means page 0,
                // matching instantiateItem, where position 0 adds iosPreview and every other
                // position adds lollipopPreview.
                PinStyle selectedStyle = (itemPos == 1) ? PinStyle.LOLLIPOP_STYLE : PinStyle.IOS_STYLE;
                // Only the style changes: the PIN is read back from the saved settings, so
                // choosing a style keeps the user's existing code.
                LockConfig lockConfig = LockConfig.createForPin(AppPreferences.loadPinSettings(this).getPin(), selectedStyle);
                AppPreferences.savePinSettings(this, lockConfig);
                finish();
                break;
        }
    }


    /**
     * Both previews are built once in the constructor, and each call to instantiateItem adds and
     * returns one of those same instances rather than a new view.
     */
    private static class KeypadPagerAdapter extends PagerAdapter {
        private final int pageCount = 2;
        private final PinView iosPreview;
        private final PinView lollipopPreview;

        public KeypadPagerAdapter(Context context) {
            super();
            iosPreview = new PinView(context, PinStyle.IOS_STYLE, true);
            iosPreview.setStyleActivity(true);

            lollipopPreview = new PinView(context, PinStyle.LOLLIPOP_STYLE, true);
            lollipopPreview.setStyleActivity(true);
            // One LayoutParams object is shared by both previews; its rule places each preview
            // above the set-style button.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.activity_keypad_set_style_button);
            iosPreview.setLayoutParams(params);
            lollipopPreview.setLayoutParams(params);


        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its view, because instantiateItem returns the very view it
            // added to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(iosPreview);
                return iosPreview;
            } else {
                container.addView(lollipopPreview);
                return lollipopPreview;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }


}
