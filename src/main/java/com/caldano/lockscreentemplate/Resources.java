package com.caldano.lockscreentemplate;

import com.veara.lock.screen.ios11.R;

/**
 * The library's names for the app resources it uses.
 */
public final class Resources {

    public static final class Layout {
        public static final int activity_no_draw_overlay_permission = R.layout.activity_no_draw_overlay_permission;
    }

    public static final class Id {
        public static final int draw_permission_button = R.id.draw_permission_button;
    }

    /**
     * The default wallpaper and its blurred copy.
     */
    public static final class Images {
        /**
         * Replacing img16 means replacing img16_blurr too, or the panels show a blur of another
         * picture.
         */
        public static final int img16 = R.drawable.img16;
        public static final int img16_blurr = R.drawable.img16_blurr;
    }
}
