package com.beldezo.ios.main.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A LinearLayoutManager that survives the list changing under it before the adapter is notified
 * (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): that layout pass is skipped.
 */
public class FixLinearLayoutManager extends LinearLayoutManager {

    public FixLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("FixLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
