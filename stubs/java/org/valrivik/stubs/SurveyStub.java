// Stand-in for the campus server: the survey service (forms built from the data, answers checked and kept per user)
// and the raw picture upload of its image questions.
package org.valrivik.stubs;

import org.valrivik.plugin.survey.thrift.SurveyAnswer;
import org.valrivik.plugin.survey.thrift.SurveyButton;
import org.valrivik.plugin.survey.thrift.SurveyButtonType;
import org.valrivik.plugin.survey.thrift.SurveyForm;
import org.valrivik.plugin.survey.thrift.SurveyFormRequest;
import org.valrivik.plugin.survey.thrift.SurveyFormResponse;
import org.valrivik.plugin.survey.thrift.SurveyQuestion;
import org.valrivik.plugin.survey.thrift.SurveyQuestionOption;
import org.valrivik.plugin.survey.thrift.SurveyQuestionType;
import org.valrivik.plugin.survey.thrift.SurveyStatus;
import org.valrivik.plugin.survey.thrift.SurveySubmissionRequest;
import org.valrivik.plugin.survey.thrift.SurveySubmissionResponse;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

final class SurveyStub {
    static final String PLUGIN = "survey";

    private SurveyStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();

        server.thrift(PLUGIN, "getForm", null, SurveyFormRequest.ADAPTER, SurveyFormResponse.ADAPTER, (req, s) -> {
            StubData.Survey survey = survey(data, req.formId);
            if (survey == null) {
                return new SurveyFormResponse.Builder().status(SurveyStatus.UPSTREAM_SERVER_ERROR).build();
            }
            Map<String, List<String>> answers = survey.answers.getOrDefault(user(s), Collections.emptyMap());
            return new SurveyFormResponse.Builder().status(SurveyStatus.OK).form(form(survey, answers, null)).build();
        });

        server.thrift(PLUGIN, "submitForm", null, SurveySubmissionRequest.ADAPTER, SurveySubmissionResponse.ADAPTER, (req, s) -> {
            StubData.Survey survey = survey(data, req.formId);
            if (survey == null) {
                return new SurveySubmissionResponse.Builder().status(SurveyStatus.UPSTREAM_SERVER_ERROR).build();
            }
            Map<String, List<String>> answers = new LinkedHashMap<>();
            if (req.answers != null) {
                req.answers.forEach((id, a) -> answers.put(id, a.answers));
            }
            Map<String, String> errors = new LinkedHashMap<>();
            for (StubData.Question q : survey.questions) {
                String error = check(survey, q, answers.getOrDefault(q.id, Collections.emptyList()));
                if (error != null) {
                    errors.put(q.id, error);
                }
            }
            if (!errors.isEmpty()) {
                return new SurveySubmissionResponse.Builder().status(SurveyStatus.SUBMISSION_REJECTED)
                        .form(form(survey, answers, errors)).build();
            }
            survey.answers.put(user(s), answers);
            return new SurveySubmissionResponse.Builder().status(SurveyStatus.OK).alert(survey.savedAlert).build();
        });

        server.raw(PLUGIN, "upload_picture", call -> {
            StubData.Survey survey = call.params.containsKey("form_id") ? survey(data, call.params.get("form_id")) : null;
            if (survey == null || !call.params.containsKey("file")) {
                call.send(400, "text/plain", new byte[0]);
                return;
            }
            String uuid = UUID.randomUUID().toString();
            survey.pictures.put(uuid, call.params.get("file").getBytes(StandardCharsets.ISO_8859_1));
            call.send(200, "application/json", ("{\"uuid\":\"" + uuid + "\"}").getBytes(StandardCharsets.UTF_8));
        });
    }

    private static StubData.Survey survey(StubData data, String id) {
        return data.surveys.stream().filter(f -> f.id.equals(id)).findFirst().orElse(null);
    }

    private static String user(Session s) {
        return s == null ? "" : s.username;
    }

    /** The error of one answer, or null when it is fine. */
    private static String check(StubData.Survey survey, StubData.Question q, List<String> values) {
        List<String> options = q.options.stream().map(o -> o.id).collect(Collectors.toList());
        if (values.isEmpty()) {
            return q.required ? "An answer is needed" : null;
        }
        switch (q.type) {
            case "RADIO":
                return values.size() == 1 && options.contains(values.get(0)) ? null : "Choose one of the options";
            case "CHECKBOXES":
                return options.containsAll(values) ? null : "Unknown option";
            case "IMAGE":
                return survey.pictures.keySet().containsAll(values) ? null : "Unknown picture";
            default:
                return null;
        }
    }

    private static SurveyForm form(StubData.Survey survey, Map<String, List<String>> answers, Map<String, String> errors) {
        return new SurveyForm.Builder().id(survey.id).title(survey.title).description(survey.description)
                .questions(survey.questions.stream().map(q -> new SurveyQuestion.Builder().id(q.id).title(q.title)
                        .type(SurveyQuestionType.valueOf(q.type))
                        .options(q.options.stream().map(o -> new SurveyQuestionOption.Builder().id(o.id).value(o.value).build())
                                .collect(Collectors.toList()))
                        .build()).collect(Collectors.toList()))
                .answers(answers.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                        e -> new SurveyAnswer.Builder().answers(e.getValue()).build())))
                .errors(errors)
                .buttons(survey.buttons.stream().map(b -> new SurveyButton.Builder().id(b.id).value(b.label)
                        .type(SurveyButtonType.SUBMIT).confirmation(b.confirmation).build()).collect(Collectors.toList()))
                .build();
    }
}
