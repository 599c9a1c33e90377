package com.beldezo.ios.main.ui.view.swipe;

/**
 * A list row whose content slides aside to uncover its actions.
 */
public interface SwipeableViewHolder {
    /**
     * How far the row's content slides aside to uncover its actions.
     */
    float getActionsWidth();
}
