package com.beldezo.ios.main.ui.view.swipe;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe handling for the notification list; its SwipeCallback decides what a swipe does.
 */
public class SwipeTouchHelper extends ItemTouchHelper {

    public SwipeTouchHelper(SwipeCallback callback) {
        super(callback);
    }

    public abstract static class SwipeCallback extends ItemTouchHelper.SimpleCallback {

        /**
         * Both are ItemTouchHelper direction flags. A dragDirs of 0 turns dragging off.
         */
        public SwipeCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }
    }
}
