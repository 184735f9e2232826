package org.valrivik.plugin.survey.android.io;

import org.javatuples.Tuple;

/**
 * A picture (content:// or file:// URI, as a string) to upload as the answer to a question of a form.
 */
public class UploadPictureRequest extends Tuple {
    public UploadPictureRequest(String formId, String questionId, String uri) {
        super(formId, questionId, uri);
    }

    public String getFormId() {
        return (String) getValue(0);
    }

    public String getQuestionId() {
        return (String) getValue(1);
    }

    public String getUri() {
        return (String) getValue(2);
    }

    @Override
    public int getSize() {
        return 3;
    }
}
