package org.valrivik.platform.android.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Surrounds every item of a {@link RecyclerView} with the same margin (in pixels).
 * The top margin is only applied to the first item, so that consecutive items are separated
 * by one margin rather than two.
 */
public class RecyclerViewMarginDecorator extends RecyclerView.ItemDecoration {

    private final int margin;

    public RecyclerViewMarginDecorator(int marginPx) {
        this.margin = marginPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = margin;
        outRect.right = margin;
        outRect.bottom = margin;
        outRect.top = position == 0 ? margin : 0;
    }
}
