/*
 * Builds its list in code: a vertical LinearLayout inside a ScrollView, filled with one row per
 * card from the worker's GetCamiproCardsCall. Each resume reloads the cards with the cache
 * invalidated, and each pause drops the subscription. Block and unblock buttons go through the
 * activity's generic call under BLOCK_REQUESTID. The handler registered in onActivityCreated
 * reloads the list after a reply, so the rows are rebuilt with the cards' new flags.
 */
package org.valrivik.plugin.camipro.android;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.plugin.camipro.R;
import org.valrivik.plugin.camipro.thrift.CamiproBlockReply;
import org.valrivik.plugin.camipro.thrift.CamiproBlockRequest;
import org.valrivik.plugin.camipro.thrift.CamiproCard;
import org.valrivik.plugin.camipro.thrift.CamiproCardReply;
import org.valrivik.plugin.camipro.thrift.CamiproServiceClient;

import rx.Subscription;

/**
 * The user's campus cards, each with a button to block it or unblock it when the server allows it.
 */
public class CamiproCardsFragment extends ValriVikFragment {
    /**
     * One id serves both the block and the unblock call, so a single handler reacts to either
     * reply.
     */
    private static final String BLOCK_REQUESTID = "CAMIPRO_BLOCK";

    private CamiproWorker worker;
    private LinearLayout list;
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worker = createOrGetWorker(this, CamiproWorker.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        safeCallOnParent(ValriVikActivity.class, activity -> {
            activity.getSupportActionBar().setTitle(R.string.camipro_block_title);
            // The reply's content is ignored; a reload brings in the new card states.
            activity.setupGenericCallHandler(BLOCK_REQUESTID, (GenericCallHandler<CamiproBlockReply>) (options, reply) -> updateDisplay());
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending load from touching the views while the fragment is paused.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void updateDisplay() {
        // Cancels any earlier load, so only one load fills the list at a time.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The cards call takes no request, so null is the key.
        ObservableThriftCall<CamiproCardReply> call = worker.methodCall(CamiproServiceClient.GetCamiproCardsCall.class, null);
        // Invalidated before subscribing, so a reload after a block shows the server's new state
        // rather than a cached reply.
        call.invalidateCache();
        subscription = call.subscribeToData(new RequestObserver<CamiproCardReply>() {
            @Override
            public void onEmit(CamiproCardReply reply) {
                // Cleared first, so a reload replaces the rows instead of appending to them.
                list.removeAllViews();
                for (CamiproCard card : reply.cards) {
                    list.addView(cardRow(card));
                }
            }

            @Override
            public void onErrorRetry() {
                // A retry restarts the whole load, including cache invalidation.
                updateDisplay();
            }
        });
    }

    private View cardRow(CamiproCard card) {
        // 16 dp converted to pixels for the current screen density.
        int padding = DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 16);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(getContext());
        // Null parts are skipped. For example, title "Card A", a null subtitle and status
        // "Blocked" give "Card A\nBlocked".
        text.setText(Stream.of(card.title, card.subtitle, card.status).filter(s -> s != null).collect(Collectors.joining("\n")));
        // Zero width with weight 1 lets the text take the remaining width and keeps the button at
        // the row's end.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // A null flag counts as false. When both flags are true, the button blocks.
        boolean block = Boolean.TRUE.equals(card.enableBlock);
        if (block || Boolean.TRUE.equals(card.enableUnblock)) {
            Button button = new Button(getContext());
            button.setText(block ? R.string.camipro_block : R.string.camipro_unblock);
            // block is fixed when the row is built. After the reply, the reload rebuilds the row
            // with the server's flags.
            button.setOnClickListener(v -> {
                trackEvent(block ? "BlockCard" : "UnblockCard", null);
                CamiproBlockRequest request = new CamiproBlockRequest.Builder().cardId(card.id).build();
                safeCallOnParent(ValriVikActivity.class, a -> a.performGenericCall(CamiproWorker.class, block
                        ? CamiproServiceClient.BlockCamiproCardCall.class : CamiproServiceClient.UnblockCamiproCardCall.class,
                        request, BLOCK_REQUESTID, null));
            });
            row.addView(button);
        }
        return row;
    }

    @Override
    protected String provideScreenName() {
        return "/camipro/cards";
    }
}
