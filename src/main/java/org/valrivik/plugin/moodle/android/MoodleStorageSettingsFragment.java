/*
 * Shows how much space downloaded Moodle files use and offers a button that deletes them after a
 * confirmation dialog. onCreateView stores the context, wires the button and fills the display.
 * updateDisplay reads the size from MoodleMainWorker, and it runs again on resume and after each
 * delete so the figure stays current.
 */
package org.valrivik.plugin.moodle.android;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.plugin.moodle.R;

public class MoodleStorageSettingsFragment extends ValriVikFragment {
    /**
     * Set in onCreateView before updateDisplay first runs. The delete listener and updateDisplay
     * both read it.
     */
    Context context;

    private TextView storagevalue;
    private MaterialButton clearStorageButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        safeCallOnParent(ValriVikActivity.class, activity -> activity.getSupportActionBar().setTitle(R.string.moodle_settings));

        context = getContext();

        // Runs only from the dialog's positive button. It records the event, deletes the downloads
        // folder, then refreshes the size and the button state.
        DialogInterface.OnClickListener deleteAllDocuments = (dialog, which) -> {
            trackEvent("DeleteAll", null);
            MoodleMainWorker.clearDownloadedFiles(context);
            updateDisplay();
        };

        View contentView = inflater.inflate(R.layout.moodle_2_storage, container, false);

        storagevalue = contentView.findViewById(R.id.moodle_2_storage_value);
        clearStorageButton = contentView.findViewById(R.id.moodle_2_storage_clear);
        clearStorageButton.setOnClickListener(view -> new AlertDialog.Builder(context, R.style.ValriVikDialogTheme)
                .setMessage(getString(R.string.moodle_storage_dialog_title))
                .setPositiveButton(getString(R.string.moodle_storage_dialog_delete), deleteAllDocuments)
                .setNegativeButton(getString(R.string.moodle_storage_dialog_cancel), null)
                .show());

        updateDisplay();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the figure whenever the screen comes back to the foreground.
        updateDisplay();
    }

    private void updateDisplay() {
        long size = MoodleMainWorker.getDownloadedFilesSize(context);
        // A zero size disables the button, so the dialog cannot be opened when nothing is stored.
        clearStorageButton.setEnabled(size > 0);
        storagevalue.setText(Formatter.formatFileSize(getContext(), size));
    }

    @Override
    protected String provideScreenName() {
        return "/moodle/settings/storage";
    }
}
