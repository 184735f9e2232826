package org.valrivik.platform.android.ui;

import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Consumer;

import timber.log.Timber;

/**
 * Describes one type of cell: how its view is created (the {@link Baker.Iface}) and how an item
 * is bound to it.
 * <p>
 * Binding happens in two steps: first every ui element listed in the ids is looked up in the cell
 * view and handed to the ui element binder, then the whole cell view is handed to the main cell
 * view binder.
 *
 * @param <T> the type of the items displayed by the cell
 */
public class CellDefiner<T> {

    /** Binds an item to one ui element (found by its id) of a cell. */
    public interface UiElementBinder<T> {
        void bind(Integer uiElementId, T item, View view);
    }

    private Baker.Iface baker;
    private int[] uiElementIds = new int[0];
    private UiElementBinder<T> binder;
    private BiConsumer<T, View> mainCellViewBinder;

    public CellDefiner() {
    }

    public CellDefiner(Baker.Iface baker) {
        this.baker = baker;
    }

    public CellDefiner(Baker.Iface baker, BiConsumer<T, View> mainCellViewBinder) {
        this.baker = baker;
        this.mainCellViewBinder = mainCellViewBinder;
    }

    public CellDefiner(Baker.Iface baker, int[] uiElementIds, UiElementBinder<T> binder) {
        this.baker = baker;
        setUiElementIds(uiElementIds);
        this.binder = binder;
    }

    public CellDefiner(Baker.Iface baker, int[] uiElementIds, UiElementBinder<T> binder,
                       BiConsumer<T, View> mainCellViewBinder) {
        this(baker, uiElementIds, binder);
        this.mainCellViewBinder = mainCellViewBinder;
    }

    /**
     * Same as the other constructors, but the whole cell is made clickable and
     * {@code onClick} receives the item of the clicked cell.
     */
    public CellDefiner(Baker.Iface baker, int[] uiElementIds, UiElementBinder<T> binder,
                       final Consumer<T> onClick) {
        this(baker, uiElementIds, binder);
        if (onClick != null) {
            this.mainCellViewBinder = (item, view) -> view.setOnClickListener(v -> onClick.accept(item));
        }
    }

    public void setBaker(Baker.Iface baker) {
        this.baker = baker;
    }

    public void setUiElementIds(int[] uiElementIds) {
        this.uiElementIds = uiElementIds == null ? new int[0] : uiElementIds;
    }

    public void setBinder(UiElementBinder<T> binder) {
        this.binder = binder;
    }

    public void setMainCellViewBinder(BiConsumer<T, View> mainCellViewBinder) {
        this.mainCellViewBinder = mainCellViewBinder;
    }

    /** Creates a new cell view for the given parent. */
    public View createView(ViewGroup parent) {
        if (baker == null) {
            throw new IllegalStateException("No baker set on " + getClass().getSimpleName());
        }
        return baker.bake(parent);
    }

    /** Binds the item to the cell view: first each listed ui element, then the whole view. */
    public void bindView(T item, View view) {
        if (binder != null) {
            for (int id : uiElementIds) {
                View element = view.findViewById(id);
                if (element == null) {
                    Timber.w("Ui element %d not found in the cell of %s", id, getClass().getSimpleName());
                    continue;
                }
                binder.bind(id, item, element);
            }
        }
        if (mainCellViewBinder != null) {
            mainCellViewBinder.accept(item, view);
        }
    }
}
