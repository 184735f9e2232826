/*
 * Scroll listener that hides the soft keyboard once, when the list has scrolled about one
 * screenful down.
 */
package org.valrivik.platform.android.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

public class HideKeyboardOnScrollListener implements AbsListView.OnScrollListener {
    private Context context;
    private boolean didHide = false;

    public HideKeyboardOnScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 6 rows visible, it fires once the first visible position reaches 6. The
        // visibleItemCount check stops 0 >= 0 from firing on an empty list, and didHide limits
        // hiding to once per listener.
        if (visibleItemCount > 0 && firstVisibleItem >= visibleItemCount && !didHide) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            didHide = true;
        }
    }
}
