/*
 * Builds the developer settings form in code, filled from the GlobalModel's current values: preset
 * server radio buttons above an editable URL field, a debug header field and a widget debug
 * checkbox. Nothing is written to the model until Save is pressed, and then only if the URL
 * parses; after saving, the screen closes with RESULT_OK.
 */
package org.valrivik.platform.android.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;

import okhttp3.HttpUrl;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.platform.android.utils.StringUtils;

/**
 * Developer settings: the server (one of the presets, or typed), the debug header sent to it, the widget debug overlay.
 */
public class ConfigFragment extends ValriVikFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalModel model = GlobalContext.get().getModel();
        // The title is set only when the host is a ValriVikActivity that has an action bar.
        safeCallOnParent(ValriVikActivity.class, a -> {
            if (a.getSupportActionBar() != null) {
                a.getSupportActionBar().setTitle(R.string.sdk_config_title);
            }
        });
        int padding = DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 16);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView serverLabel = new TextView(getContext());
        serverLabel.setText(R.string.sdk_config_server);
        layout.addView(serverLabel);

        EditText serverUrl = new EditText(getContext());
        serverUrl.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        serverUrl.setHint(R.string.sdk_config_server_url);
        serverUrl.setText(model.getServerBaseUrl());

        RadioGroup presets = new RadioGroup(getContext());
        // The presets come from a string resource of name=url pairs separated by ';', e.g.
        // "prod=A;test=B" gives two buttons labelled "prod (A)" and "test (B)".
        Map<String, String> presetUrls = StringUtils.getMapFromString(getString(R.string.server_base_url_presets), ";", "=");
        for (Map.Entry<String, String> preset : presetUrls.entrySet()) {
            RadioButton radio = new RadioButton(getContext());
            // RadioGroup.check works by view id, so each button needs its own generated id.
            radio.setId(View.generateViewId());
            radio.setText(preset.getKey() + " (" + preset.getValue() + ")");
            presets.addView(radio);
            // A preset shows as checked only when its URL equals the stored one exactly, so a
            // typed custom URL leaves none checked.
            if (preset.getValue().equals(model.getServerBaseUrl())) {
                presets.check(radio.getId());
            }
            // Choosing a preset only copies its URL into the field; the field is what gets saved,
            // and later edits to it do not uncheck the radio button.
            radio.setOnClickListener(v -> serverUrl.setText(preset.getValue()));
        }
        layout.addView(presets);
        // The URL field is added below the presets although it was created first, because the
        // preset listeners need it.
        layout.addView(serverUrl);

        EditText debugHeader = new EditText(getContext());
        debugHeader.setInputType(InputType.TYPE_CLASS_TEXT);
        debugHeader.setHint(R.string.sdk_config_debug_header);
        debugHeader.setText(model.getDebugHeader());
        layout.addView(debugHeader);

        CheckBox widgetDebug = new CheckBox(getContext());
        widgetDebug.setText(R.string.sdk_config_widget_debug);
        widgetDebug.setChecked(model.getWidgetDebugEnabled());
        layout.addView(widgetDebug);

        Button save = new Button(getContext());
        save.setText(R.string.sdk_config_save);
        save.setOnClickListener(v -> {
            String url = serverUrl.getText().toString().trim();
            // HttpUrl.parse returns null for anything that is not an absolute http or https URL,
            // e.g. "localhost:8080" with no scheme; the error shows on the field and nothing is
            // saved.
            if (HttpUrl.parse(url) == null) {
                serverUrl.setError(getString(R.string.sdk_config_invalid_url));
                return;
            }
            // The three settings are stored only after the URL check passes, so a bad URL leaves
            // all of them unchanged.
            model.setServerBaseUrl(url);
            model.setDebugHeader(StringUtils.treatEmptyAsNull(debugHeader.getText().toString().trim()));
            model.setWidgetDebugEnabled(widgetDebug.isChecked());
            sendResultAndFinish(Activity.RESULT_OK, null);
        });
        layout.addView(save);

        // The form is wrapped in a scroll view so it stays reachable on small screens or with many
        // presets.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(layout);
        return scrollView;
    }
}
