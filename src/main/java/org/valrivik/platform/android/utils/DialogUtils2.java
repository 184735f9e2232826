package org.valrivik.platform.android.utils;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;

import java.util.List;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.ui.BooleanSettingHolder;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.RecyclerAdapter;

public class DialogUtils2 {
    /**
     * Shows a single-choice list; picking an entry closes the dialog and passes its value on.
     *
     * @param selected the value checked initially (may be null or absent from values)
     * @param values the values, in the same order as their names
     * @param names the labels shown for the values
     */
    public static <T> void showSingleChoiceDialogNS(Context context, String title, @Nullable T selected, Consumer<T> onSelected, List<T> values, List<String> names) {
        new AlertDialog.Builder(context, R.style.ValriVikDialogTheme)
            .setTitle(title)
            .setSingleChoiceItems(names.toArray(new String[0]), values.indexOf(selected), (dialog, which) -> {
                dialog.dismiss();
                onSelected.accept(values.get(which));
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    /**
     * Shows a list of switches, one per item, described by the holder the mapper makes of it.
     *
     * @param customizer may set the title, the buttons, etc. of the dialog
     */
    public static <T> void showTogglePopup(Context context, Consumer<AlertDialog.Builder> customizer, List<T> items, Function<T, BooleanSettingHolder> mapper) {
        int padding = DisplayUtils.dp2px(context.getResources().getDisplayMetrics().density, 20);
        int rowPadding = DisplayUtils.dp2px(context.getResources().getDisplayMetrics().density, 8);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, rowPadding, padding, rowPadding);

        for (T item : items) {
            BooleanSettingHolder setting = mapper.apply(item);
            SwitchCompat toggle = new SwitchCompat(context);
            toggle.setText(setting.getTitle());
            toggle.setChecked(setting.isChecked());
            toggle.setPadding(0, rowPadding, 0, rowPadding);
            toggle.setOnCheckedChangeListener(setting.getOnCheckedChange());
            list.addView(toggle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ValriVikDialogTheme)
            .setView(scrollView);
        customizer.accept(builder);
        builder.show();
    }

    /**
     * Shows a dialog with a text field.
     *
     * @param onInput receives the text when OK (or the keyboard's done action) is pressed
     * @param editTextCustomizer may set the hint, input type, etc. of the field; may be null
     */
    public static void showInputDialog(Context context, String title, String message, Consumer<String> onInput, @Nullable Consumer<EditText> editTextCustomizer) {
        int padding = DisplayUtils.dp2px(context.getResources().getDisplayMetrics().density, 20);

        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (editTextCustomizer != null) {
            editTextCustomizer.accept(editText);
        }

        FrameLayout container = new FrameLayout(context);
        container.setPadding(padding, 0, padding, 0);
        container.addView(editText);

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.ValriVikDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setView(container)
            .setPositiveButton(android.R.string.ok, (d, which) -> onInput.accept(editText.getText().toString()))
            .setNegativeButton(android.R.string.cancel, null)
            .create();

        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            return true;
        });

        dialog.show();
    }

    /**
     * Creates (without showing) a dialog listing the items, each displayed by the cell definer.
     *
     * @param customizer may set the title, the buttons, etc. of the dialog
     */
    public static <T> AlertDialog createDialog(Context context, Consumer<AlertDialog.Builder> customizer, List<T> items, CellDefiner<T> cellDefiner) {
        RecyclerAdapter<T> adapter = new RecyclerAdapter<>(cellDefiner);
        adapter.setItems(items);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ValriVikDialogTheme)
            .setView(recyclerView);
        customizer.accept(builder);
        return builder.create();
    }
}
