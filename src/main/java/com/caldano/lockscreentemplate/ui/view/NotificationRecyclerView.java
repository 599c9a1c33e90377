package com.caldano.lockscreentemplate.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The lock screen's notification list.
 */
public class NotificationRecyclerView extends RecyclerView {

    /**
     * The three constructors let the list be made in code or inflated from XML, with or without a
     * default style.
     */
    public NotificationRecyclerView(Context context) {
        super(context);
    }

    public NotificationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
