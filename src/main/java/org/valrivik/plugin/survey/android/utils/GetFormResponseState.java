package org.valrivik.plugin.survey.android.utils;

import java.util.HashMap;
import java.util.Map;

import org.valrivik.plugin.survey.thrift.SurveyAnswer;
import org.valrivik.plugin.survey.thrift.SurveyForm;

/**
 * A form as the server sent it, with the answers the user is editing (question id to answer).
 */
public class GetFormResponseState {
    private final SurveyForm form;
    private final Map<String, SurveyAnswer> answers;

    public GetFormResponseState(SurveyForm form) {
        this.form = form;
        this.answers = form.answers == null ? new HashMap<>() : new HashMap<>(form.answers);
    }

    public SurveyForm getForm() {
        return form;
    }

    public Map<String, SurveyAnswer> getAnswers() {
        return answers;
    }
}
