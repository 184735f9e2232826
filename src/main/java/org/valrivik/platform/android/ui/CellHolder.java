package org.valrivik.platform.android.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of the cells displayed by a {@link RecyclerAdapter}.
 * The binding itself is done by the {@link CellDefiner} of the cell type.
 */
public class CellHolder extends RecyclerView.ViewHolder {

    public CellHolder(View itemView) {
        super(itemView);
    }
}
