/*
 * Holds one option of a survey element: an id, display text, a url and an on-checked-submit flag.
 * The values are kept as a four-slot tuple and read back through typed getters.
 */
package org.valrivik.plugin.survey.android.utils;

import org.javatuples.Tuple;

public class SurveySubelementTuple extends Tuple {

    public SurveySubelementTuple(String id, String text, String url, boolean onCheckedSubmit) {
        super(id, text, url, onCheckedSubmit);
    }

    public String getId() {
        return (String) this.getValue(0);
    }

    public String getText() {
        return (String) this.getValue(1);
    }

    public String getUrl() {
        return (String) this.getValue(2);
    }

    public boolean getOnCheckedSubmit() {
        return (Boolean) this.getValue(3);
    }

    @Override
    public int getSize() {
        return 4;
    }
}
