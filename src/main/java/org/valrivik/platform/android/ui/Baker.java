package org.valrivik.platform.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * Creates ("bakes") the root view of a cell.
 * <p>
 * Use {@link #of(int)} to inflate a layout, or pass a lambda {@code parent -> new SomeView(...)}
 * where a {@link Iface} is expected to build the view in code.
 */
public final class Baker {

    /** Builds a new cell view for the given parent. */
    public interface Iface {
        View bake(ViewGroup parent);
    }

    private Baker() {
    }

    /**
     * Returns a baker that inflates the given layout into the parent (without attaching it).
     */
    public static Iface of(@LayoutRes final int layoutRes) {
        return parent -> LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
