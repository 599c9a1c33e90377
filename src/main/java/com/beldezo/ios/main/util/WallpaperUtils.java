package com.beldezo.ios.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the lock's wallpaper together with the blurred copy shown behind the lock's panels.
 */
public class WallpaperUtils {

    /**
     * Fixed name in the app's files directory, so each call overwrites the previous blurred copy.
     */
    private static final String BLURRED_FILE = "wallpaper_blurred.png";

    /**
     * The blurred copy is smaller than the wallpaper by BLUR_FACTOR on each side and is stretched
     * back to full screen when shown.
     */
    private static final int BLUR_FACTOR = 16;

    /**
     * Makes the blurred copy of the image at uri (file, content or android.resource) in the app's
     * files and stores its uri with AppPreferences.setBlurredWallpaperImage. The wallpaper uri
     * itself is stored by the caller with AppPreferences.setWallpaperImage.
     */
    public static void setWallpaper(Context context, String uri) {
        // Any IOException leaves the stored blurred uri as it was, since it is saved only at the
        // end.
        try {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            Bitmap blurred = BitmapFactory.decodeStream(in);
            in.close();

            // Halving with filtering averages each 2x2 block, so repeated halving is a box blur.
            for (int scale = 1; scale < BLUR_FACTOR && blurred.getWidth() > 1 && blurred.getHeight() > 1; scale *= 2) {
                // With BLUR_FACTOR 16 this halves four times, so 1080x1920 becomes 67x120. It
                // stops early once a side is 1, so no side reaches 0.
                blurred = Bitmap.createScaledBitmap(blurred, blurred.getWidth() / 2, blurred.getHeight() / 2, true);
            }

            File file = new File(context.getFilesDir(), BLURRED_FILE);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            blurred.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            // The file name never changes, so Picasso's cached copy of the old one is dropped.
            Picasso.with(context).invalidate(file);
            // Saved last, so the preference only points at a fully written file.
            AppPreferences.setBlurredWallpaperImage(context, Uri.fromFile(file).toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
