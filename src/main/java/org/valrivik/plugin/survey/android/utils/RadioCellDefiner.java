/*
 * Binds each answer row of checkbox and radio questions onto one layout, showing the toggle for
 * checkbox items and the indicator for radio items, and writes every choice into the answers map
 * of the supplied GetFormResponseState. Radio rows coordinate through local broadcasts: a
 * selection is sent with the question's parent id as category, and each bound radio row holds a
 * receiver filtered on that category that checks itself only when the broadcast item id equals its
 * own. Registered receivers are kept in a set so unregisterReceivers can drop them together.
 * TextCellDefiner sends and listens on the same action and extra key.
 */
package org.valrivik.plugin.survey.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Supplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.utils.lambdas.TriConsumer;
import org.valrivik.plugin.survey.R;
import org.valrivik.plugin.survey.thrift.SurveyAnswer;
import org.valrivik.plugin.survey.thrift.SurveyQuestionType;

public class RadioCellDefiner extends CellDefiner<SurveyElementTuple> {

    /**
     * Action shared with TextCellDefiner; the intent category carries the question's parent id, so
     * only rows of the same question react.
     */
    public static final String BROADCAST_RADIO = "org.valrivik.plugin.survey.BROADCAST_RADIO";

    /**
     * Extra holding the chosen item id; TextCellDefiner's listener sends it as null when a
     * free-text answer is emptied, which unchecks every row of that question.
     */
    public static final String BROADCAST_ANSWER_KEY = "ANSWER";

    private final Context context;
    /**
     * Receivers currently registered by this definer; an entry is removed when its view is
     * rebound, and all are cleared by unregisterReceivers.
     */
    private final Set<BroadcastReceiver> receivers;

    public RadioCellDefiner(Context context, Supplier<GetFormResponseState> state,
                            TriConsumer<String, String, String> onInfoClicked,
                            Consumer<SurveyElementTuple> onSelected) {
        // The set is created here and passed on because the binder lambdas given to super cannot
        // read this.receivers before the constructor assigns it.
        this(context, state, onInfoClicked, onSelected, new HashSet<>());
    }

    private RadioCellDefiner(Context context, Supplier<GetFormResponseState> state,
                             TriConsumer<String, String, String> onInfoClicked,
                             Consumer<SurveyElementTuple> onSelected, Set<BroadcastReceiver> receivers) {
        super(Baker.of(R.layout.survey_2_answer_radio),
                new int[]{
                        R.id.survey_2_answer_radio_text,
                        R.id.survey_2_answer_radio_info,
                        R.id.survey_2_answer_radio_toggle,
                        R.id.survey_2_answer_radio_indicator
                },
                (id, tuple, v) -> {
                    if (id == R.id.survey_2_answer_radio_text) {
                        TextView textView = (TextView) v;
                        textView.setText(tuple.getText());
                        // Disabled items keep their text but are drawn grey.
                        textView.setTextColor(ContextCompat.getColor(context, tuple.getDisabled() ? R.color.darker_gray : R.color.primary_text_light));
                    }
                    else if (id == R.id.survey_2_answer_radio_info) {
                        // The info button is shown only when the item has a url; a tap passes
                        // parent id, item id and url on.
                        v.setVisibility(tuple.getUrl() != null ? View.VISIBLE : View.GONE);
                        v.setOnClickListener(__ -> onInfoClicked.accept(tuple.getParentId(),
                                tuple.getItemId(), tuple.getUrl()));
                    }
                    else if (id == R.id.survey_2_answer_radio_toggle) {
                        // Views are recycled, so the toggle starts hidden and loses its old
                        // listener before setChecked, or restoring the state would fire the
                        // previous item's listener and store a stale answer.
                        v.setVisibility(View.GONE);
                        CompoundButton button = (CompoundButton) v;
                        button.setOnCheckedChangeListener(null);
                        if (tuple.getItemType() == SurveyQuestionType.CHECKBOXES.value) {
                            v.setVisibility(View.VISIBLE);
                            v.setEnabled(!tuple.getDisabled());
                            SurveyAnswer answer = state.get().getAnswers().get(tuple.getParentId());
                            button.setChecked(answer != null && answer.answers.contains(tuple.getItemId()));
                            button.setOnCheckedChangeListener((__, isChecked) -> {
                                SurveyAnswer answer1 = state.get().getAnswers().get(tuple.getParentId());
                                // A copy is edited so the stored answer is never changed in place;
                                // the set drops duplicates. Example: stored [a], checking b gives
                                // {a, b}, then unchecking a gives {b}; list order follows the
                                // HashSet.
                                Set<String> set = answer1 == null ? new HashSet<>() : new HashSet<>(answer1.answers);
                                if (isChecked) set.add(tuple.getItemId());
                                else set.remove(tuple.getItemId());
                                // The whole answer for the question is replaced with the new list.
                                state.get().getAnswers().put(tuple.getParentId(), new SurveyAnswer.Builder().answers(new ArrayList<>(set)).build());
                                onSelected.accept(tuple);
                            });
                        }
                    }
                    else if (id == R.id.survey_2_answer_radio_indicator) {
                        v.setVisibility(View.GONE);
                        CompoundButton button = (CompoundButton) v;
                        button.setOnCheckedChangeListener(null);
                        if (tuple.getItemType() == SurveyQuestionType.RADIO.value) {
                            v.setVisibility(View.VISIBLE);
                            v.setEnabled(!tuple.getDisabled());
                            SurveyAnswer answer = state.get().getAnswers().get(tuple.getParentId());
                            button.setChecked(answer != null && answer.answers.contains(tuple.getItemId()));
                            button.setOnCheckedChangeListener((__, isChecked) -> {
                                // Only checking writes; unchecking comes from another row's
                                // broadcast and must leave the new answer alone.
                                if (isChecked) {
                                    state.get().getAnswers().put(tuple.getParentId(), new SurveyAnswer.Builder().answers(Collections.singletonList(tuple.getItemId())).build());
                                    // Tells the other rows of this question to uncheck; this row
                                    // also receives it and sets true again, which changes nothing
                                    // and fires no listener.
                                    LocalBroadcastManager.getInstance(context)
                                            .sendBroadcast(new Intent(BROADCAST_RADIO)
                                                    .addCategory(tuple.getParentId())
                                                    .putExtra(BROADCAST_ANSWER_KEY, tuple.getItemId()));
                                    onSelected.accept(tuple);
                                }
                            });

                            // The view tag holds the receiver of this view's previous binding; it
                            // is dropped so a recycled view stops reacting to its old question.
                            BroadcastReceiver previousReceiver = (BroadcastReceiver) v.getTag();
                            if (previousReceiver != null) {
                                LocalBroadcastManager.getInstance(context)
                                        .unregisterReceiver(previousReceiver);
                                receivers.remove(previousReceiver);
                            }
                            BroadcastReceiver currentReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context __, Intent intent) {
                                    boolean isChecked = tuple.getItemId().equals(intent.getStringExtra(BROADCAST_ANSWER_KEY));
                                    // Posted to the view so setChecked runs on its UI thread;
                                    // unchecking a row fires its listener with false, which does
                                    // nothing.
                                    v.post(() -> ((CompoundButton) v).setChecked(isChecked));
                                }
                            };
                            v.setTag(currentReceiver);
                            IntentFilter intentFilter = new IntentFilter(BROADCAST_RADIO);
                            intentFilter.addCategory(tuple.getParentId());
                            LocalBroadcastManager.getInstance(context).registerReceiver(currentReceiver, intentFilter);
                            receivers.add(currentReceiver);
                        }
                    }
                },
                (tuple, v) -> v.setOnClickListener(__ -> {
                    // Taps on disabled rows are ignored.
                    if (tuple.getDisabled()) return;

                    if (tuple.getItemType() == SurveyQuestionType.CHECKBOXES.value) {
                        CompoundButton button = v.findViewById(R.id.survey_2_answer_radio_toggle);
                        // Flipping the toggle triggers its checked listener, which stores the
                        // answer.
                        button.setChecked(!button.isChecked());
                    }
                    else if (tuple.getItemType() == SurveyQuestionType.RADIO.value) {
                        // A radio tap only broadcasts; this row's own receiver then checks its
                        // indicator, whose listener stores the answer and broadcasts once more to
                        // the same effect.
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent(BROADCAST_RADIO)
                                        .addCategory(tuple.getParentId())
                                        .putExtra(BROADCAST_ANSWER_KEY, tuple.getItemId()));
                    }
                })
        );
        this.context = context;
        this.receivers = receivers;
    }

    /** Unregisters the receivers of the bound cells, once their screen is gone. */
    public void unregisterReceivers() {
        // Unregisters each tracked receiver, then empties the set so a second call does nothing.
        Stream.of(receivers).forEach(LocalBroadcastManager.getInstance(context)::unregisterReceiver);
        receivers.clear();
    }
}
