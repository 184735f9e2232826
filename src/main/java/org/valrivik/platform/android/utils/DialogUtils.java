package org.valrivik.platform.android.utils;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import org.valrivik.platform.android.R;

public class DialogUtils {
    /**
     * Shows a message with an OK button.
     *
     * @param onDismiss run once the dialog is gone, however it was closed; may be null
     */
    public static void alert(Context context, @Nullable String title, String message, @Nullable Runnable onDismiss) {
        new AlertDialog.Builder(context, R.style.ValriVikDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener(dialog -> {
                if (onDismiss != null) {
                    onDismiss.run();
                }
            })
            .show();
    }
}
