/*
 * Builds an empty Space view as a recycler cell and sets its height again on every bind. The baker
 * creates a full-width Space with zero height, and the main cell view binder turns the item's dp
 * height into pixels and writes it into the view's layout params.
 */
package org.valrivik.platform.android.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Space;

import com.annimon.stream.function.Function;

/**
 * An empty cell whose height (in dp) is given per item.
 *
 * @param <T> the type of the items
 */
public class SpacerCellDefiner<T> extends CellDefiner<T> {

    public SpacerCellDefiner(Context context, Function<T, Integer> heightDp) {
        super(parent -> {
            Space space = new Space(context);
            space.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return space;
        }, (item, view) -> {
            Integer dp = heightDp.apply(item);
            float density = context.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            // A null height collapses the cell; otherwise dp is scaled by the density and rounded,
            // e.g. 8 dp at density 2.75 gives 22 px.
            params.height = dp == null ? 0 : Math.round(dp * density);
            view.setLayoutParams(params);
        });
    }
}
