package com.beldezo.ios.main.ui.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.Tier;
import com.beldezo.ios.main.util.AdStorage;
import com.beldezo.ios.main.util.WallpaperUtils;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.veara.lock.screen.ios11.R;

/**
 * Shows the wallpapers bundled with the app for the Tier in extra "wallpaper.resource" and sets
 * the chosen one as the lock's wallpaper. Premium wallpapers are set only for premium users;
 * otherwise choosing one opens the purchase screen.
 */
public class PreloadedWallpapersActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final int[] STANDARD_WALLPAPERS = {
            R.drawable.wallpaper_standard_1,
            R.drawable.wallpaper_standard_2,
            R.drawable.wallpaper_standard_3,
    };

    private static final int[] PREMIUM_WALLPAPERS = {
            R.drawable.wallpaper_premium_1,
            R.drawable.wallpaper_premium_2,
            R.drawable.wallpaper_premium_3,
    };

    private Tier tier;
    private int[] wallpapers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preloaded_wallpapers);

        // A missing extra gives null, and null is shown as the standard set.
        tier = (Tier) getIntent().getSerializableExtra("wallpaper.resource");
        wallpapers = tier == Tier.PREMIUM ? PREMIUM_WALLPAPERS : STANDARD_WALLPAPERS;

        ((TextView) findViewById(R.id.preloaded_wallpapers_title)).setText(
                tier == Tier.PREMIUM ? R.string.premium_wallpapers : R.string.preloaded_wallpapers);

        GridView grid = findViewById(R.id.preloaded_wallpapers_grid);
        grid.setAdapter(new WallpaperAdapter());
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only premium-tier choices are checked, so standard wallpapers are set for every user.
        if (tier == Tier.PREMIUM && !AdStorage.isPremium(getApplicationContext())) {
            startActivity(new Intent(this, InAppBilling.class));
            return;
        }

        String uri = "android.resource://" + getPackageName() + "/" + wallpapers[position];
        WallpaperUtils.setWallpaper(this, uri);
        // Stored as well as set, so the lock reads the same uri.
        AppPreferences.setWallpaperImage(this, uri);
        // Tells the caller a wallpaper was set. Going back, or being sent to the purchase screen,
        // leaves RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    private class WallpaperAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wallpapers.length;
        }

        @Override
        public Object getItem(int position) {
            return wallpapers[position];
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, since the wallpaper arrays never change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // Only new views get the scale type and height; recycled ones keep theirs.
                imageView = new ImageView(PreloadedWallpapersActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.preloaded_wallpaper_height)));
            }
            imageView.setImageResource(wallpapers[position]);
            return imageView;
        }
    }
}
