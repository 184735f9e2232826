/*
 * Reads the form id from the DATA_URI argument and fetches that form through the worker on the
 * first resume, while no state exists yet. showForm builds a GetFormResponseState from the form
 * and flattens the form into SurveyElementTuple rows; each row's cell type picks the definer that
 * draws it. The answers live in that state, which the radio and text definers read through a
 * lambda and which submit copies into the request. Picking a picture, uploading it and submitting
 * each start another screen for a result. Those results come back to one of three handlers, keyed
 * by request string, that onCreate registers on the parent activity.
 */
package org.valrivik.plugin.survey.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.plugin.survey.R;
import org.valrivik.plugin.survey.android.io.UploadPictureRequest;
import org.valrivik.plugin.survey.android.utils.GetFormResponseState;
import org.valrivik.plugin.survey.android.utils.RadioCellDefiner;
import org.valrivik.plugin.survey.android.utils.SurveyElementTuple;
import org.valrivik.plugin.survey.android.utils.TextCellDefiner;
import org.valrivik.plugin.survey.thrift.SurveyAnswer;
import org.valrivik.plugin.survey.thrift.SurveyButton;
import org.valrivik.plugin.survey.thrift.SurveyForm;
import org.valrivik.plugin.survey.thrift.SurveyFormRequest;
import org.valrivik.plugin.survey.thrift.SurveyFormResponse;
import org.valrivik.plugin.survey.thrift.SurveyQuestion;
import org.valrivik.plugin.survey.thrift.SurveyQuestionOption;
import org.valrivik.plugin.survey.thrift.SurveyQuestionType;
import org.valrivik.plugin.survey.thrift.SurveyServiceClient;
import org.valrivik.plugin.survey.thrift.SurveySubmissionRequest;
import org.valrivik.plugin.survey.thrift.SurveySubmissionResponse;
import org.valrivik.plugin.survey.thrift.SurveyTextInputType;

import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Shows the form of the URI's `id`, lets the user answer it, upload pictures and submit it with one of its buttons.
 */
public class SurveyMainFragment extends ValriVikFragment {
    /**
     * Each key ties a screen started for a result to the handler onCreate registers under the same
     * string, so a start call and its handler must use the same key.
     */
    private static final String SUBMIT_REQUEST_KEY = "SURVEY_SUBMIT";
    private static final String PICK_PICTURE_REQUEST_KEY = "SURVEY_PICK_PICTURE";
    private static final String UPLOAD_REQUEST_KEY = "SURVEY_UPLOAD";
    /**
     * Put on the picture-picking intent, so the pick handler can read the question id back from
     * the request intent when the result arrives.
     */
    private static final String EXTRA_QUESTION_ID = "QUESTION_ID";
    /**
     * View types that the adapter's view type mapper reads from each tuple; onCreateView sets a
     * definer of its own for every type here except CELL_TEXT.
     */
    private static final int CELL_TEXT = 10;
    private static final int CELL_ERROR = 13;
    private static final int CELL_IMAGE = 14;
    private static final int CELL_RADIO = 15;
    private static final int CELL_TEXT_INPUT = 17;
    private static final int CELL_BUTTON = 22;

    /**
     * The URI's id query parameter, e.g. "ALL" for .../showSurvey?id=ALL; it is sent with the form
     * fetch, every submission and every picture upload.
     */
    private String formId;
    private SurveyMainWorker worker;
    /**
     * Null until the first form arrives, which lets onResume fetch only once; showForm replaces it
     * for every form shown, including one returned by a submission.
     */
    private GetFormResponseState state;
    private RecyclerAdapter<SurveyElementTuple> adapter;
    private RadioCellDefiner radioCellDefiner;
    private TextCellDefiner textCellDefiner;
    /**
     * Holds the form fetch subscription; it is cleared on pause and before each new fetch, so at
     * most one fetch is subscribed at a time.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getQueryParameter gives null when the URI has no id, so formId is then null.
        formId = ((Uri) getArguments().getParcelable("DATA_URI")).getQueryParameter("id");
        worker = createOrGetWorker(this, SurveyMainWorker.class);
        safeCallOnParent(ValriVikActivity.class, activity -> {
            activity.setupResultHandler(SUBMIT_REQUEST_KEY, (code, request, data) -> {
                if (code == Activity.RESULT_OK) {
                    // The submit screen returns the SurveySubmissionResponse serialized in a byte
                    // array extra; any other result code, such as a cancel, leaves the form as it
                    // is.
                    onSubmitted(SubmitCallFragment.SUBMISSION_RESPONSE_SERIALIZER.fromByteArray(
                            data.getByteArrayExtra(SubmitCallFragment.EXTRA_SUBMISSION_RESPONSE_KEY)));
                }
            });
            activity.setupResultHandler(PICK_PICTURE_REQUEST_KEY, (code, request, data) -> {
                // A cancelled pick, or a result without data or URI, starts no upload; the
                // question id is read from the request intent built in pickPicture, not from the
                // result.
                if (code == Activity.RESULT_OK && data != null && data.getData() != null) {
                    upload(request.getStringExtra(EXTRA_QUESTION_ID), data.getData());
                }
            });
            activity.setupResultHandler(UPLOAD_REQUEST_KEY, (code, request, data) -> {
                if (code == Activity.RESULT_OK) {
                    // The upload request is read back from the args the upload screen was started
                    // with, which tells which question the picture belongs to; the returned image
                    // UUID then becomes that question's single answer, replacing any earlier
                    // picture.
                    UploadPictureRequest upload = (UploadPictureRequest) request.getBundleExtra(ValriVikActivity.EXTRA_FRAGMENT_ARGS)
                            .getSerializable(FileUploadFragment.ARG_FILE_UPLOAD_KEY);
                    state.getAnswers().put(upload.getQuestionId(), new SurveyAnswer.Builder()
                            .answers(List.of(data.getStringExtra(FileUploadFragment.EXTRA_IMAGE_UUID_KEY))).build());
                    // Rebinding makes the image cell read the new answer, so its label switches to
                    // the change-picture text.
                    adapter.notifyDataSetChanged();
                }
            });
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The definer given to the constructor draws a plain TextView holding the tuple's text.
        adapter = new RecyclerAdapter<>(new CellDefiner<>(parent -> new TextView(parent.getContext()),
                (tuple, v) -> ((TextView) v).setText(tuple.getText())));
        // The cell type each tuple carries decides which of the definers set below binds its row.
        adapter.setViewTypeMapper(SurveyElementTuple::getCellType);
        adapter.setCellDefinerForType(CELL_ERROR, new CellDefiner<>(parent -> new TextView(parent.getContext()), (tuple, v) -> {
            ((TextView) v).setText(tuple.getText());
            ((TextView) v).setTextColor(ContextCompat.getColor(getContext(), android.R.color.holo_red_dark));
        }));
        // Both definers are kept in fields so onDestroyView can unregister their receivers. They
        // read answers through the `() -> state` lambda, so a redraw after showForm sees the new
        // state. A tapped more-info link opens its URL, and a selected option goes on to
        // onOptionSelected.
        adapter.setCellDefinerForType(CELL_RADIO, radioCellDefiner = new RadioCellDefiner(getContext(), () -> state,
                (questionId, optionId, url) -> safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(url)),
                this::onOptionSelected));
        adapter.setCellDefinerForType(CELL_TEXT_INPUT, textCellDefiner = new TextCellDefiner(getContext(), () -> state, Baker.of(R.layout.survey_2_answer_text)));
        // The parent id is the question id; the label reads "change" once state holds an answer
        // for that question and "add" otherwise.
        adapter.setCellDefinerForType(CELL_IMAGE, new CellDefiner<>(parent -> new MaterialButton(parent.getContext()), (tuple, v) -> {
            ((TextView) v).setText(state.getAnswers().containsKey(tuple.getParentId()) ? R.string.survey_change_picture : R.string.survey_add_picture);
            v.setEnabled(!tuple.getDisabled());
            v.setOnClickListener(__ -> pickPicture(tuple.getParentId()));
        }));
        adapter.setCellDefinerForType(CELL_BUTTON, new CellDefiner<>(parent -> new MaterialButton(parent.getContext()), (tuple, v) -> {
            ((TextView) v).setText(tuple.getText());
            // The item id is the button id sent with the submission; onButton submits at once when
            // the secondary text is null, and otherwise asks first.
            v.setOnClickListener(__ -> onButton(tuple.getItemId(), tuple.getSecondaryText()));
        }));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps the broadcast receivers that the two definers registered from
        // outliving the view; SurveyTest counts them before the screen opens and after it is
        // destroyed.
        radioCellDefiner.unregisterReceivers();
        textCellDefiner.unregisterReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while no form is shown, so coming back from the picker, upload or submit
        // screen keeps the current answers instead of reloading the form.
        if (state == null) {
            updateDisplay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fetch still running when the screen pauses never reaches showForm; state then stays
        // null and the next onResume fetches again.
        subscriptions.clear();
    }

    private void updateDisplay() {
        // Clearing first means a retry replaces the failed call's subscription instead of adding
        // another one.
        subscriptions.clear();
        ObservableThriftCall<SurveyFormResponse> call = worker.methodCall(SurveyServiceClient.GetFormCall.class,
                new SurveyFormRequest.Builder().formId(formId).build());
        subscriptions.add(call.subscribeToData(new RequestObserver<SurveyFormResponse>() {
            @Override
            public void onEmit(SurveyFormResponse response) {
                showForm(response.form);
            }

            @Override
            public void onErrorRetry() {
                // Each retry starts a fresh call through the worker.
                updateDisplay();
            }
        }));
    }

    private void showForm(SurveyForm form) {
        // A fresh state for each form shown, so a form returned by a submission replaces the
        // answers of the one it follows.
        state = new GetFormResponseState(form);
        safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(form.title));
        // Row order: the optional description, then for each question its title, subtitle, error
        // and answer rows, then all buttons at the end.
        List<SurveyElementTuple> items = new ArrayList<>();
        if (form.description != null) {
            items.add(SurveyElementTuple.forFormDescription(form.description));
        }
        for (SurveyQuestion q : form.questions) {
            // A null disabled counts as enabled.
            boolean disabled = Boolean.TRUE.equals(q.disabled);
            items.add(SurveyElementTuple.forQuestionTitle(q.id, q.title, q.moreInfoUrl));
            if (q.subtitle != null) {
                items.add(SurveyElementTuple.forQuestionSubtitle(q.subtitle));
            }
            // Errors are keyed by question id, so a rejected form shows each message under its
            // question's title, e.g. "An answer is needed" in SurveyTest.
            if (form.errors != null && form.errors.containsKey(q.id)) {
                items.add(SurveyElementTuple.forQuestionError(form.errors.get(q.id)));
            }
            switch (q.type) {
                case RADIO:
                case CHECKBOXES:
                    // One row per option, checked when the question's current answer lists that
                    // option's id; radio and checkbox questions share the row kind and pass their
                    // type value along.
                    for (SurveyQuestionOption o : q.options) {
                        SurveyAnswer answer = state.getAnswers().get(q.id);
                        items.add(SurveyElementTuple.forAnswerRadio(q.id, o.id, o.value, o.moreInfoUrl, q.type.value,
                                disabled, answer != null && answer.answers.contains(o.id)));
                    }
                    break;
                case TEXT:
                case PARAGRAPH:
                    // A missing input type falls back to capitalizing sentences; a PARAGRAPH field
                    // gets 5 lines and a TEXT field 1.
                    SurveyTextInputType inputType = q.inputType == null ? SurveyTextInputType.CAPITALIZE_SENTENCES : q.inputType;
                    items.add(SurveyElementTuple.forAnswerText(q.id, q.placeholder, inputType.value,
                            q.type == SurveyQuestionType.PARAGRAPH ? 5 : 1, null, disabled));
                    break;
                case IMAGE:
                    items.add(SurveyElementTuple.forAnswerImage(q.id, null, disabled));
                    break;
                default:
                    // Other types still get their title, subtitle and error rows, but no answer
                    // row.
                    Timber.w("Question type %s is not shown", q.type);
            }
        }
        for (SurveyButton b : form.buttons) {
            items.add(SurveyElementTuple.forButton(b.id, b.value, b.type.value, b.confirmation));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /** A checked option that asks for it submits the form at once. */
    private void onOptionSelected(SurveyElementTuple tuple) {
        // True only when the checked option, found by question id and option id, has
        // onCheckedSubmit set to TRUE; a null flag never submits.
        boolean submit = Stream.of(state.getForm().questions).filter(q -> q.id.equals(tuple.getParentId()))
                .flatMap(q -> Stream.of(q.options))
                .anyMatch(o -> o.id.equals(tuple.getItemId()) && Boolean.TRUE.equals(o.onCheckedSubmit));
        if (submit) {
            // A submission caused by an option carries no button id.
            submit(null);
        }
    }

    private void onButton(String buttonId, String confirmation) {
        if (confirmation == null) {
            submit(buttonId);
            return;
        }
        // The form is submitted only when the user confirms; the negative button only closes the
        // dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(confirmation)
                .setPositiveButton(android.R.string.yes, (d, w) -> submit(buttonId))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void submit(String buttonId) {
        SurveySubmissionRequest request = new SurveySubmissionRequest.Builder()
                .formId(formId).answers(new HashMap<>(state.getAnswers())).buttonId(buttonId).build();
        Bundle args = new Bundle();
        args.putByteArray(SubmitCallFragment.ARG_SUBMISSION_REQUEST_KEY, SubmitCallFragment.SUBMISSION_REQUEST_SERIALIZER.toByteArray(request));
        // SubmitCallFragment runs in its own screen, and its result comes back to the
        // SUBMIT_REQUEST_KEY handler, which calls onSubmitted.
        safeCallOnParent(ValriVikActivity.class, a -> a.startGenericActivityForResult(SubmitCallFragment.class, args, true, true, SUBMIT_REQUEST_KEY));
    }

    /** Leaves for the answer's url, shows the form it sends back (e.g. with its errors), or closes the screen. */
    private void onSubmitted(SurveySubmissionResponse response) {
        // A URL wins even when the response also carries a form: the URL is opened and the screen
        // finishes with RESULT_OK.
        if (response.url != null) {
            safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(response.url));
            sendResultAndFinish(Activity.RESULT_OK, null);
        } else if (response.form != null) {
            // The returned form, e.g. one with errors, is redrawn and the screen stays open.
            showForm(response.form);
        } else {
            sendResultAndFinish(Activity.RESULT_OK, null);
        }
    }

    private void pickPicture(String questionId) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(EXTRA_QUESTION_ID, questionId);
        safeCallOnParent(ValriVikActivity.class, a -> a.startActivityForResult(intent, PICK_PICTURE_REQUEST_KEY));
    }

    private void upload(String questionId, Uri picture) {
        Bundle args = new Bundle();
        // The picture URI travels as a string inside a serializable request together with the form
        // and question ids; the upload handler reads this same object back from the request.
        args.putSerializable(FileUploadFragment.ARG_FILE_UPLOAD_KEY, new UploadPictureRequest(formId, questionId, picture.toString()));
        safeCallOnParent(ValriVikActivity.class, a -> a.startGenericActivityForResult(FileUploadFragment.class, args, true, true, UPLOAD_REQUEST_KEY));
    }

    @Override
    protected String provideScreenName() {
        return "/survey";
    }
}
