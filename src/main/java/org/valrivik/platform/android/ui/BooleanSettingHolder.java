package org.valrivik.platform.android.ui;

import android.widget.CompoundButton;

/**
 * Describes one on/off setting (title, current state, change listener), e.g. a row of a
 * toggle popup. Setters return this so that they can be chained.
 */
public class BooleanSettingHolder {

    private String title;
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener onCheckedChange;

    public BooleanSettingHolder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BooleanSettingHolder setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public BooleanSettingHolder setOnCheckedChange(CompoundButton.OnCheckedChangeListener onCheckedChange) {
        this.onCheckedChange = onCheckedChange;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChange() {
        return onCheckedChange;
    }
}
