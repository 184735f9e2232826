/*
 * Binds a text input cell, setting its input type, line count, hint and enabled state, and
 * prefills it from the stored answer after removing any option ids of the cell's sub-elements.
 * While the field has focus a TextListener writes each edit into the shared answers map; the
 * cell's secondary text picks the mode: CHECKBOXES keeps chosen options plus the typed text, RADIO
 * makes the text the only answer and broadcasts on RadioCellDefiner's channel, and anything else
 * stores the text alone. For RADIO cells a receiver on that channel empties the field when an
 * option of the same question is chosen. Receivers are tracked so unregisterReceivers can drop
 * them.
 */
package org.valrivik.plugin.survey.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Supplier;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.plugin.survey.R;
import org.valrivik.plugin.survey.thrift.SurveyAnswer;
import org.valrivik.plugin.survey.thrift.SurveyQuestionType;
import org.valrivik.plugin.survey.thrift.SurveyTextInputType;

import timber.log.Timber;

public class TextCellDefiner extends CellDefiner<SurveyElementTuple> {

    private Supplier<GetFormResponseState> state;
    private final Context context;
    /**
     * Receivers registered by bound RADIO text cells, emptied by unregisterReceivers.
     */
    private final Set<BroadcastReceiver> receivers = new HashSet<>();

    public TextCellDefiner(Context context, Supplier<GetFormResponseState> state, Baker.Iface baker) {
        super(baker);
        this.state = state;
        this.context = context;
        setMainCellViewBinder((tuple, v) -> {
            TextView textView = v.findViewById(R.id.survey_2_answer_text_input);
            // Only plain text answers (cell type 17) can span several lines
            int numLines = tuple.getCellType() == 17 ? tuple.getAmount() : 1;
            textView.setMinLines(numLines);
            // A single-line field is capped at one line; otherwise it may grow without limit.
            // Example: cell type 17 with amount 3 gives at least 3 lines, no maximum, and the
            // multi-line flag below.
            textView.setMaxLines(numLines == 1 ? 1 : Integer.MAX_VALUE);
            // The item type is read as a SurveyTextInputType value here.
            int inputType = convertInputType(SurveyTextInputType.findByValue(tuple.getItemType()));
            if (numLines > 1) {
                inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            }
            textView.setInputType(inputType);
            textView.setEnabled(!tuple.getDisabled());

            // Group text cells (cell type 19) put the hint on the wrapping layout
            if (tuple.getCellType() == 19) {
                TextInputLayout layout = v.findViewById(R.id.survey_2_answer_text_input_wrapper);
                layout.setHint(tuple.getText());
            } else {
                textView.setHint(tuple.getText());
            }
            SurveyAnswer surveyAnswer = state.get().getAnswers().get(tuple.getParentId());
            // A mutable copy, so removing option ids does not change the stored answer.
            List<String> currentAnswers = surveyAnswer == null
                    ? new LinkedList<>()
                    : new LinkedList<>(surveyAnswer.answers);

            // When the cell is a free-text choice inside an option question, these are the ids of
            // the option rows. Example: answers [opt1, "hello"] with option ids {opt1, opt2} leave
            // ["hello"] to prefill.
            Set<String> subtitles = tuple.getSecondaryText() != null && tuple.getVector() != null
                    ? Stream.of(tuple.getVector())
                    .map(SurveySubelementTuple::getId)
                    .collect(Collectors.toSet())
                    : new HashSet<>();
            currentAnswers.removeAll(subtitles);
            // The watcher is attached only while focused, so setText below and the receiver's
            // clearing do not write into the answers.
            textView.setOnFocusChangeListener((__, b) -> {
                if (b) {
                    TextListener textListener = new TextListener();
                    textListener.setSelectedQuestion(tuple.getParentId(),
                            tuple.getSecondaryText(),
                            subtitles,
                            context);
                    textView.addTextChangedListener(textListener);
                    v.setTag(textListener);
                } else {
                    TextListener textListener = (TextListener) v.getTag();
                    if (textListener != null) {
                        textView.removeTextChangedListener(textListener);
                    }
                }
            });

            // Shows the first remaining answer; null empties a recycled view.
            textView.setText(!currentAnswers.isEmpty() ? currentAnswers.get(0) : null);

            // Suggestions appear only for cells with sub-elements and no secondary text; null
            // removes an adapter left by a previous binding.
            ArrayAdapter<String> adapter = tuple.getSecondaryText() == null && tuple.getVector() != null
                    ? new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line,
                    Stream.of(tuple.getVector())
                            .map(SurveySubelementTuple::getText)
                            .collect(Collectors.toList()))
                    : null;

            ((MaterialAutoCompleteTextView) textView).setAdapter(adapter);

            // The text view's tag holds the receiver of the previous binding, which is
            // unregistered before a new one may be made.
            BroadcastReceiver textReceiver = (BroadcastReceiver) textView.getTag();
            if (textReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(textReceiver);
                receivers.remove(textReceiver);
                textReceiver = null;
            }
            if (SurveyQuestionType.RADIO.name().equals(tuple.getSecondaryText())) {
                textReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context __, Intent intent) {
                        // Only option ids clear the field, so the broadcast carrying this field's
                        // own typed text is ignored.
                        if (subtitles.contains(intent.getStringExtra(RadioCellDefiner.BROADCAST_ANSWER_KEY))) {
                            textView.post(() -> {
                                // Focus is cleared first so the watcher is detached; otherwise the
                                // clearing would store an empty answer and broadcast it, replacing
                                // the option just chosen.
                                textView.clearFocus();
                                textView.setText((String) null);
                            });
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter(RadioCellDefiner.BROADCAST_RADIO);
                intentFilter.addCategory(tuple.getParentId());
                LocalBroadcastManager.getInstance(context).registerReceiver(textReceiver, intentFilter);
                receivers.add(textReceiver);
            }
            // Stores null for non-RADIO cells so the next binding finds nothing to unregister.
            textView.setTag(textReceiver);
        });
    }

    /** Unregisters the receivers of the bound cells, once their screen is gone. */
    public void unregisterReceivers() {
        Stream.of(receivers).forEach(LocalBroadcastManager.getInstance(context)::unregisterReceiver);
        receivers.clear();
    }

    /**
     * Maps the survey input type to Android input flags; unmatched values are logged and get
     * TYPE_NULL.
     */
    private static int convertInputType(SurveyTextInputType type) {
        switch (type) {
            case NUMBER:
                return InputType.TYPE_CLASS_NUMBER;
            case DECIMAL:
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            case PHONE:
                return InputType.TYPE_CLASS_PHONE;
            case PASSWORD:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case EMAIL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case URL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case CAPITALIZE_CHARACTERS:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            case CAPITALIZE_SENTENCES:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
            case CAPITALIZE_WORDS:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            case CAPITALIZE_NOTHING:
                return InputType.TYPE_CLASS_TEXT;
            default:
                Timber.e("Unknown input type");
                return InputType.TYPE_NULL;
        }
    }

    /**
     * Created on each focus gain and bound to one question; it writes the typed text as that
     * question's answer on every change.
     */
    private class TextListener implements TextWatcher {

        private String currentQuestionId;
        private String type;
        private Set<String> options;
        private Context context;

        public void setSelectedQuestion(String currentQuestionId, String type, Set<String> options, Context context) {
            this.currentQuestionId = currentQuestionId;
            this.type = type;
            this.options = options;
            this.context = context;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (SurveyQuestionType.CHECKBOXES.name().equals(type)) {
                SurveyAnswer surveyAnswer = state.get().getAnswers().get(currentQuestionId);
                Set<String> set = surveyAnswer == null
                        ? new HashSet<>()
                        : new HashSet<>(surveyAnswer.answers);
                // Keeping only option ids drops the previous typed text, so the answer holds at
                // most one free-text entry. Example: stored {opt1, "ab"}, typing "abc" gives
                // {opt1, "abc"}; clearing the field gives {opt1}.
                set.retainAll(options);
                if (s.length() > 0) {
                    set.add(s.toString());
                }
                state.get().getAnswers().put(currentQuestionId,
                        new SurveyAnswer.Builder().answers(new ArrayList<>(set)).build());
            } else if (SurveyQuestionType.RADIO.name().equals(type)) {
                // For radio questions the typed text replaces any chosen option; empty text stores
                // an empty answer.
                List<String> answersList = s.length() > 0
                        ? Collections.singletonList(s.toString())
                        : Collections.emptyList();
                state.get().getAnswers().put(currentQuestionId,
                        new SurveyAnswer.Builder().answers(answersList).build());
                // Broadcasts the text so the radio rows of this question uncheck themselves; a
                // null extra for empty text unchecks them too.
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent(RadioCellDefiner.BROADCAST_RADIO)
                                .addCategory(currentQuestionId)
                                .putExtra(RadioCellDefiner.BROADCAST_ANSWER_KEY, s.length() > 0 ? s.toString() : null));
            } else {
                // Other modes store just the text, or an empty list when the field is empty.
                List<String> answersList = s.length() == 0
                        ? Collections.emptyList()
                        : Collections.singletonList(s.toString());
                state.get().getAnswers().put(currentQuestionId,
                        new SurveyAnswer.Builder().answers(answersList).build());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
