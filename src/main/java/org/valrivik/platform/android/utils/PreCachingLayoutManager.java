/*
 * LinearLayoutManager that lays out a fixed 1000 pixels beyond the visible area, so items just off
 * screen are bound before they scroll into view.
 */
package org.valrivik.platform.android.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// Lays out extra space beyond the visible area so that items are pre-cached.
public class PreCachingLayoutManager extends LinearLayoutManager {
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 1000;

    public PreCachingLayoutManager(Context context) {
        super(context);
    }

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // The state is ignored, so the extra space applies even when the list is not scrolling.
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
}
