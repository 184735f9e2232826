package org.valrivik.platform.android.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.function.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Generic adapter: each item is mapped to a view type (via the view type mapper), and each view
 * type has a {@link CellDefiner} that creates and binds its cells.
 * Types without a specific definer use the default definer given to the constructor.
 *
 * @param <T> the type of the items
 */
public class RecyclerAdapter<T> extends RecyclerView.Adapter<CellHolder> {

    private static final int DEFAULT_VIEW_TYPE = 0;

    private final SparseArray<CellDefiner<T>> cellDefiners = new SparseArray<>();
    private final CellDefiner<T> defaultCellDefiner;
    private Function<T, Integer> viewTypeMapper;
    private List<T> items = new ArrayList<>();

    public RecyclerAdapter() {
        this(null);
    }

    public RecyclerAdapter(CellDefiner<T> defaultCellDefiner) {
        this.defaultCellDefiner = defaultCellDefiner;
    }

    public void setCellDefinerForType(int viewType, CellDefiner<T> cellDefiner) {
        cellDefiners.put(viewType, cellDefiner);
    }

    /** Maps each item to its view type; without mapper every item has view type 0. */
    public void setViewTypeMapper(Function<T, Integer> viewTypeMapper) {
        this.viewTypeMapper = viewTypeMapper;
    }

    /** Replaces the items (the list is copied); call notifyDataSetChanged() afterwards. */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public List<T> getItems() {
        return items;
    }

    /** Inserts an item at the given position and notifies the insertion. */
    public void onItemAdd(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /** Removes the item at the given position and notifies the removal. */
    public void onItemDismiss(int position) {
        if (position < 0 || position >= items.size()) {
            Timber.w("Cannot dismiss item at position %d (size %d)", position, items.size());
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (viewTypeMapper == null) {
            return DEFAULT_VIEW_TYPE;
        }
        Integer viewType = viewTypeMapper.apply(items.get(position));
        return viewType == null ? DEFAULT_VIEW_TYPE : viewType;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellHolder(getCellDefiner(viewType).createView(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        getCellDefiner(holder.getItemViewType()).bindView(items.get(position), holder.itemView);
    }

    private CellDefiner<T> getCellDefiner(int viewType) {
        CellDefiner<T> cellDefiner = cellDefiners.get(viewType, defaultCellDefiner);
        if (cellDefiner == null) {
            Timber.e("No cell definer for view type %d", viewType);
            throw new IllegalStateException("No cell definer for view type " + viewType);
        }
        return cellDefiner;
    }
}
