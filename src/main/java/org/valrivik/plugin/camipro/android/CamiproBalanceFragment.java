/*
 * Shows the balance of the current card account, its recent transactions and the actions on it, as
 * a single pull-to-refresh list. onCreateView builds a RecyclerAdapter that renders each row
 * according to the integer in its Pair: banner, amount, buttons, header, transaction, no-result or
 * spacer. updateDisplay fetches the account reply and rebuilds every row from it. The reply's
 * balance, account id, recharge URL and transfer directory fields are kept in fields so the click
 * handlers can use them. updateDisplay also rebuilds the options menu from the account list, the
 * configuration strings and the server's extra buttons.
 */
package org.valrivik.plugin.camipro.android;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.google.android.material.appbar.MaterialToolbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikBannerState;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.BannerCellDefiner;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.ui.SpacerCellDefiner;
import org.valrivik.platform.android.utils.DialogUtils2;
import org.valrivik.platform.android.utils.Holder;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.platform.android.utils.ViewUtils;
import org.valrivik.plugin.camipro.R;
import org.valrivik.plugin.camipro.thrift.CamiproAccount;
import org.valrivik.plugin.camipro.thrift.CamiproAccountReply;
import org.valrivik.plugin.camipro.thrift.CamiproAccountRequest;
import org.valrivik.plugin.camipro.thrift.CamiproButton;
import org.valrivik.plugin.camipro.thrift.CamiproServiceClient;
import org.valrivik.plugin.camipro.thrift.CamiproTransaction;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class CamiproBalanceFragment extends ValriVikFragment {
    /**
     * Request ids that tie the recharge and transfer screens, started for a result, to the
     * handlers registered in onActivityCreated.
     */
    private static final String RECHARGE_FRAGMENT_REQUESTID_KEY = "RECHARGE_FRAGMENT_REQUESTID";
    private static final String TRANSFER_FRAGMENT_REQUESTID_KEY = "TRANSFER_FRAGMENT_REQUESTID";

    /**
     * Row types are the first value of each Pair in the adapter's items; updateDisplay adds them
     * in the order banners, amount, buttons, header, transactions or no-result, then spacer.
     */
    private static final int CELL_TYPE_AMOUNT = 0;
    private static final int CELL_TYPE_HEADER = 2;
    private static final int CELL_TYPE_BUTTON = 3;
    private static final int CELL_TYPE_NO_RESULT = 4;
    private static final int CELL_TYPE_SPACER = 99;
    private static final int CELL_TYPE_TRANSACTION = 1;
    private static final int CELL_TYPE_BANNER = 5;

    private static final String STATE_RECYCLERVIEW_KEY = "STATE_RECYCLERVIEW_KEY";

    private CamiproWorker worker = null;
    private RecyclerView recyclerView;
    private ColorfulSwipeRefreshLayout pullRefreshLayout;
    private DecimalFormat formatter;
    private CamiproStorage storage;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private PushNotifBanner banner = null;
    /**
     * The following fields are overwritten by every successful reply in updateDisplay and read
     * later by the button, menu and recharge handlers.
     */
    private List<CamiproAccount> accounts = new ArrayList<>();
    private String accountId;
    private String rechargeUrl;
    private Double accountBalance;
    private String searchDirectoryId;
    private String searchDirectoryVariant;


    //*******************************************************************************************//
    // Fragment lifecycle
    //*******************************************************************************************//

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The worker runs the service calls; storage keeps the selected account id; banner tracks
        // which push-notification banners are still to be shown.
        worker = ValriVikFragment.createOrGetWorker(this, CamiproWorker.class);
        storage = GlobalContext.createOrGetStorage((ValriVikActivity) getActivity(), CamiproStorage.class);
        banner = GlobalContext.createOrGetStorage((ValriVikActivity) getActivity(), PushNotifBanner.class);

        // May be null on first use, in which case the request goes out without an id and the id in
        // the reply is adopted.
        accountId = storage.getCurrentAccountId();

        formatter = safeFunctionCallOnParent(GlobalContext.class, GlobalContext::getMoneyFormatter);

        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers one handler per request id. After a successful recharge, the returned redirect
        // URL, if there is one, is opened in the parent activity.
        safeCallOnParent(ValriVikActivity.class, ca -> {
            ca.setupResultHandler(RECHARGE_FRAGMENT_REQUESTID_KEY, (resultCode, requestIntent, resultIntent) -> {
                if (resultCode == Activity.RESULT_OK) {
                    String url = resultIntent.getStringExtra("EXTRA_REDIRECT_URL");
                    if (url != null) {
                        ca.openUrl(url);
                    }
                }
            });

            // Nothing to do once a transfer returns
            ca.setupResultHandler(TRANSFER_FRAGMENT_REQUESTID_KEY, (resultCode, requestIntent, resultIntent) -> {});
        });
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Release the references to the items created during onCreateView
        if (recyclerView != null) {
            // Detaching the adapter drops the row views and the listeners they hold, which capture
            // this fragment.
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set the title of parent
        safeCallOnParent(ValriVikActivity.class, ca -> ca.getSupportActionBar().setTitle(""));

        // Both views are created in code: the refresh layout wraps the list and is the fragment's
        // root view.
        recyclerView = new RecyclerView(getContext());
        pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        pullRefreshLayout.addView(recyclerView);
        // A manual pull reloads everything through the same path as onResume.
        pullRefreshLayout.setOnRefreshListener(() -> {
            CamiproBalanceFragment.this.trackEvent("Refresh", null);
            updateDisplay();
        });

        // ************************************************************************************* //
        // * RecyclerAdapter management                                                        * //
        // ************************************************************************************* //

        RecyclerAdapter<Pair<Integer,?>> adapter = new RecyclerAdapter<>(

                new CellDefiner<>(Baker.of(R.layout.camipro_2_amount), new int[]{R.id.camipro_amount_value, R.id.camipro_2_notifications, R.id.camipro_2_statistics, R.id.camipro_amount_currency}, (viewId, item, view) -> {
                    // The amount row reuses a CamiproTransaction as a carrier. amount holds the
                    // balance, subtitle holds the notification-settings URL and detailsUrl holds
                    // the statistics URL, as built in updateDisplay.
                    if (viewId == R.id.camipro_amount_value) {
                        ((TextView) view).setText(formatter.format(((CamiproTransaction) item.getValue1()).amount));

                    } else if (viewId == R.id.camipro_amount_currency) {
                        ((TextView) view).setText(getString(R.string.sdk_currency));

                    } else if (viewId == R.id.camipro_2_notifications) {
                        String notificationsUrl = ((CamiproTransaction) item.getValue1()).subtitle;
                        // With no URL the icon is hidden; its listener is still set but cannot be
                        // reached.
                        view.setVisibility(notificationsUrl == null ? View.GONE : View.VISIBLE);
                        view.setOnClickListener(v -> {
                            CamiproBalanceFragment.this.trackEvent("Settings", null);
                            safeCallOnParent(ValriVikActivity.class, c -> c.openUrl(notificationsUrl));
                        });

                    } else if (viewId == R.id.camipro_2_statistics) {
                        String statisticsUrl = ((CamiproTransaction) item.getValue1()).detailsUrl;
                        view.setVisibility(statisticsUrl == null ? View.GONE : View.VISIBLE);
                        view.setOnClickListener(v -> {
                            CamiproBalanceFragment.this.trackEvent("Stats", null);
                            safeCallOnParent(ValriVikActivity.class, c -> c.openUrl(statisticsUrl));
                        });
                    }
                })
        );

        // Transaction rows carry the server's CamiproTransaction unchanged.
        adapter.setCellDefinerForType(CELL_TYPE_TRANSACTION, new CellDefiner<>(Baker.of(R.layout.camipro_2_transaction),
                new int[]{R.id.camipro_item_title, R.id.camipro_item_subtitle, R.id.camipro_item_amount},
                (viewId, item, view) -> {
                    if (viewId == R.id.camipro_item_title) {
                        ((TextView) view).setText(((CamiproTransaction) item.getValue1()).title);

                    } else if (viewId == R.id.camipro_item_subtitle) {
                        // A null subtitle collapses the line, so the title row takes its place.
                        view.setVisibility(((CamiproTransaction) item.getValue1()).subtitle == null ? View.GONE : View.VISIBLE);
                        ((TextView) view).setText(((CamiproTransaction) item.getValue1()).subtitle);

                    } else if (viewId == R.id.camipro_item_amount) {
                        CamiproTransaction transaction = (CamiproTransaction) item.getValue1();
                        String formattedAmount = formatter.format(transaction.amount);
                        ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), transaction.amount > 0 ? R.color.positive_number_green_color : R.color.primary_text_light));
                        ((TextView) view).setText((transaction.amount > 0 ? "+" : "") + formattedAmount);
                    }
                }, (item, view) -> {
                    // Handle details click if url is present
                    if (((CamiproTransaction) item.getValue1()).detailsUrl != null) {
                        // The row is only clickable when it has a details URL; the selectable
                        // foreground gives it touch feedback.
                        ViewUtils.setForegroundCompat(view, ThemeUtils.getSelectableItemBackground(getContext()));
                        view.setOnClickListener(
                                v -> {
                                    CamiproBalanceFragment.this.trackEvent("ShowTransactionDetails", null);
                                    safeCallOnParent(ValriVikActivity.class, ca -> ca.openUrl(((CamiproTransaction) item.getValue1()).detailsUrl));
                                }
                        );
                    } else {
                        // Rows are recycled, so the listener and foreground left from an earlier
                        // row with a URL must be cleared here.
                        view.setOnClickListener(null);
                        ViewUtils.setForegroundCompat(view, null);
                    }
                }));

        adapter.setCellDefinerForType(CELL_TYPE_HEADER, new CellDefiner<>(Baker.of(R.layout.sdk_2_std_recycler_header),
                (item, view) -> ((TextView)view).setText(R.string.camipro_transactions_history)));

        // The button row item carries no data: visibility depends only on configuration strings,
        // and the click handlers read the fields set by the last reply.
        adapter.setCellDefinerForType(CELL_TYPE_BUTTON, new CellDefiner<>(Baker.of(R.layout.camipro_2_buttons), new int[] {
                R.id.camipro_2_recharge,
                R.id.camipro_2_transfer,
        }, (viewId, item, view) -> {
            if (viewId == R.id.camipro_2_recharge) {
                // Recharge mode "2" shows this button. Mode "1" puts recharge in the overflow menu
                // instead (see buildOptionsMenu), and any other value shows it nowhere.
                view.setVisibility("2".equals(getString("recharge_mode")) ? View.VISIBLE : View.GONE);
                view.setOnClickListener(v -> {
                    handleRecharge();
                });
            } else if (viewId == R.id.camipro_2_transfer) {
                view.setVisibility(Boolean.parseBoolean(getString("enable_transfer")) ? View.VISIBLE : View.GONE);
                view.setOnClickListener(v -> {
                    CamiproBalanceFragment.this.trackEvent("Transfer", null);
                    safeCallOnParent(ValriVikActivity.class, ca -> {
                        Bundle bundle = new Bundle();
                        // The transfer screen receives the balance already formatted as text, plus
                        // the account id and the directory id and variant used to search for
                        // recipients.
                        bundle.putString(CamiproTransferFragment.ARG_ACCOUNT_BALANCE_KEY, formatter.format(accountBalance));
                        bundle.putString(CamiproTransferFragment.ARG_ACCOUNT_ID_KEY, accountId);
                        bundle.putString(TransferPersonPicker.ARG_SEARCH_DIRECTORY_ID_KEY, searchDirectoryId);
                        bundle.putString(TransferPersonPicker.ARG_SEARCH_DIRECTORY_VARIANT_KEY, searchDirectoryVariant);

                        ca.startGenericActivityForResult(CamiproTransferFragment.class, bundle, false, false, TRANSFER_FRAGMENT_REQUESTID_KEY);
                    });
                });
            }
        }));

        adapter.setCellDefinerForType(CELL_TYPE_NO_RESULT, new CellDefiner<>(Baker.of(R.layout.sdk_2_no_results),
                (item, view) -> ((TextView)view).setText(R.string.camipro_no_recent_transactions)));

        // Banner rows are CamiproTransaction carriers too: title is the banner text, detailsUrl is
        // the notification-settings URL opened on click, and subtitle is the banner key.
        adapter.setCellDefinerForType(CELL_TYPE_BANNER, new BannerCellDefiner<>(
                (item) -> ((CamiproTransaction) item.getValue1()).title,  // Text
                (item) -> safeCallOnParent(ValriVikActivity.class,
                        ca -> ca.openUrl(((CamiproTransaction) item.getValue1()).detailsUrl)),  // Click
                (item) -> {  // Dismiss
                    // Hiding by key and then reloading removes the banner, because
                    // getBannersToDisplay no longer returns that key.
                    banner.hideBanner(((CamiproTransaction) item.getValue1()).subtitle);
                    updateDisplay();
                }
        ));

        // Trailing spacer of height 7 at the end of the list.
        adapter.setCellDefinerForType(CELL_TYPE_SPACER, new SpacerCellDefiner<>(getContext(), (item) -> 7));

        // Map each data row to an integer (which is basically equivalent to an enum)
        adapter.setViewTypeMapper((x) -> x.getValue0());

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Restores the scroll position saved by onSaveInstanceState; items are filled later, by
        // updateDisplay in onResume.
        if (savedInstanceState != null) {
            Parcelable recyclerViewState = savedInstanceState.getParcelable(STATE_RECYCLERVIEW_KEY);
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }

        return pullRefreshLayout;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_RECYCLERVIEW_KEY, recyclerView.getLayoutManager().onSaveInstanceState());
    }


    @Override
    public void onPause(){
        super.onPause();
        // Stops the spinner and drops the subscriptions, so a reply arriving while paused does not
        // touch the views; onResume starts a fresh load.
        pullRefreshLayout.setRefreshing(false);
        subscriptions.clear();
    }


    @Override
    public void onResume() {
        super.onResume();
        updateDisplay();
    }


    //*******************************************************************************************//

    private void updateDisplay(){
        // Drops the subscriptions of any earlier load, so only the latest request drives the
        // spinner and the list. The same path runs on resume, pull, retry, account switch and
        // banner dismiss.
        subscriptions.clear();
        CamiproAccountRequest request = new CamiproAccountRequest.Builder()
                .accountId(accountId)
                .build();

        ObservableThriftCall<CamiproAccountReply> thriftCall = worker.methodCall(CamiproServiceClient.GetCamiproAccountCall.class, request);

        // On error the retry action restarts the whole load, including a new request.
        RequestObserver<CamiproAccountReply> observer = new RequestObserver<CamiproAccountReply>() {
            @Override
            public void onErrorRetry() {
                updateDisplay();
            }

            @Override
            public void onEmit(CamiproAccountReply response) {
                Timber.v("resp: %s", response);

                List<Pair<Integer, ?>> items = new LinkedList<>();

                //notifs
                if(response.notifSettingsButtonUrl != null) {

                    // Banners only make sense with a notification-settings URL, because clicking
                    // one opens that URL.
                    List<String> bannersToDisplay = banner.getBannersToDisplay();

                    for (String bannerKey : bannersToDisplay) {
                        //fetch string from key name
                        String bannerText =  getString(getResources().getIdentifier(bannerKey, "string", getContext().getPackageName()));
                        // The banner key doubles as a string resource name, looked up at run time.
                        // For example, the key "camipro_banner_transfer_notif" registered by
                        // PushNotifBanner resolves to the string resource of that name.
                        items.add(new Pair<>(CELL_TYPE_BANNER, new CamiproTransaction.Builder()
                                .detailsUrl(response.notifSettingsButtonUrl )
                                .title(bannerText)
                                .subtitle(bannerKey)
                                .amount(0.)
                                .build()));
                    }
                }

                // Stored for the handlers: a null rechargeUrl means recharge goes through the
                // in-app screen.
                rechargeUrl = response.rechargeButtonOverrideUrl;
                accounts = response.allAccounts;
                accountBalance = response.balance;
                searchDirectoryId = response.transferRecipientSearchDirectoryId;
                searchDirectoryVariant = response.transferRecipientSearchDirectoryVariant;
                // The server may answer for a different account than requested, or pick one when
                // none was sent; its id is then adopted and persisted.
                if (accountId == null || !accountId.equals(response.accountId)) {
                    accountId = response.accountId;
                    storage.saveCurrentAccountId(accountId);
                }

                // Looks up the account list for the name shown as title; if no entry matches, a
                // fallback title is used.
                CamiproAccount currentAccount = Stream.of(accounts).filter(a -> a.id.equals(accountId)).findFirst().orElse(null);
                safeCallOnParent(ValriVikActivity.class, activity -> {
                    activity.getSupportActionBar().setTitle(currentAccount == null ? getString(R.string.camipro_fallback_title) : currentAccount.name);
                });

                // Only one amount row is added, after any banners.
                items.add(new Pair<>(CELL_TYPE_AMOUNT, new CamiproTransaction.Builder()
                        .title("")
                        .amount(response.balance)
                        .detailsUrl(response.statsButtonUrl)
                        .subtitle(response.notifSettingsButtonUrl)
                        .build()
                ));

                // Every Pair after the amount row carries a null or a server transaction, so the
                // cell definers for these types must not read data from the item.
                items.add(new Pair<>(CELL_TYPE_BUTTON, null));

                items.add(new Pair<>(CELL_TYPE_HEADER, null));

                for (CamiproTransaction transaction : response.transactions) {
                    items.add(new Pair<>(CELL_TYPE_TRANSACTION, transaction));
                }

                // An empty transaction list still shows the header, followed by a "no recent
                // transactions" row.
                if (response.transactions.isEmpty()) {
                    items.add(new Pair<>(CELL_TYPE_NO_RESULT, null));
                }

                items.add(new Pair<>(CELL_TYPE_SPACER, null));

                // Apply the list of items to display
                RecyclerAdapter recAdapter = (RecyclerAdapter) recyclerView.getAdapter();
                // The whole list is replaced and redrawn in one go rather than updated row by row.
                recAdapter.setItems(items);
                recAdapter.notifyDataSetChanged();

                // The menu depends on the same reply, so it is rebuilt on each load.
                buildOptionsMenu(response.additionalButtons);
            }
        };

        thriftCall.invalidateCache();

        subscriptions.add(thriftCall.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));
        subscriptions.add(thriftCall.subscribeToData(observer));

    }

    /**
     * Fills the inherited optionsMenuItems list with one configurer per menu entry. The old
     * entries are cleared first, so repeated loads do not duplicate them. The final
     * invalidateOptionsMenu makes the activity rebuild its menu from that list.
     */
    private void buildOptionsMenu(List<CamiproButton> additionalButtons) {
        optionsMenuItems.clear();

        // Account switching is offered only when the reply lists more than one account.
        if (accounts.size() > 1) {
            optionsMenuItems.add(item -> {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setTitle(R.string.camipro_account_selection);
                item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.sdk_person));
                item.setOnMenuItemClickListener(menuItem -> {
                    trackEvent("ShowAccountsList", null);

                    // The Holder lets the item-click lambda dismiss a dialog that is only assigned
                    // after createDialog returns.
                    Holder<AlertDialog> dlg = new Holder<>();

                    dlg.value = DialogUtils2.createDialog(getContext(), builder -> {
                        MaterialToolbar toolbar = new MaterialToolbar(getContext());
                        toolbar.setTitle(R.string.camipro_account_selection);
                        builder.setCustomTitle(toolbar);

                    }, accounts, new CellDefiner<>(Baker.of(R.layout.camipro_2_account), new int[]{
                            R.id.camipro_2_account_name,
                            R.id.camipro_2_account_picture_card,
                    }, (viewId, account, view) -> {
                        if (viewId == R.id.camipro_2_account_name) {
                            // TextView
                            TextView tv = (TextView) view;
                            // The currently selected account is shown in bold.
                            tv.setTypeface(account.id.equals(accountId) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                            tv.setText(account.name);
                        } else if (viewId == R.id.camipro_2_account_picture_card) {
                            // CardView
                            ((CardView) view).setCardBackgroundColor(getLayerThumbTint(account.id));
                        }
                    }, (a) -> {
                        // Choosing an account persists it, makes it current, closes the dialog and
                        // reloads with the new id.
                        trackEvent("ViewAccount", null);
                        storage.saveCurrentAccountId(a.id);
                        accountId = a.id;
                        dlg.value.dismiss();
                        updateDisplay();
                    }));

                    dlg.value.show();

                    return true;
                });
            });
        }

        // Recharge mode "1" puts recharge in the overflow menu, while mode "2" uses the button
        // row.
        if ("1".equals(getString("recharge_mode"))) {
            optionsMenuItems.add(item -> {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setTitle(R.string.camipro_recharge);
                item.setOnMenuItemClickListener(_item -> {
                    handleRecharge();
                    return true;
                });
            });
        }

        // The block entry opens the cards screen; it is not started for a result, so nothing is
        // refreshed from it.
        if (Boolean.parseBoolean(getString("enable_block"))) {
            optionsMenuItems.add(item -> {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setTitle(R.string.camipro_block_title);
                item.setOnMenuItemClickListener(_item -> {
                    trackEvent("ShowCards", null);
                    safeCallOnParent(ValriVikActivity.class,
                            activity -> activity.startGenericActivity(CamiproCardsFragment.class, null, false, false));
                    return true;
                });
            });
        }

        // Each server-supplied button becomes an overflow entry that opens its URL; the loop
        // variable is captured per entry.
        if (additionalButtons != null && !additionalButtons.isEmpty()) {
            for (final CamiproButton btn : additionalButtons) {
                optionsMenuItems.add(item -> {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    item.setTitle(btn.title);
                    item.setOnMenuItemClickListener(_item -> {
                        trackEvent("CamiproButtonClicked", btn.url);
                        safeCallOnParent(ValriVikActivity.class, ca -> ca.openUrl(btn.url));
                        return true;
                    });
                });
            }
        }

        safeCallOnParent(ValriVikActivity.class, AppCompatActivity::invalidateOptionsMenu);
    }

    /**
     * Without an override URL, this opens the in-app recharge screen for a result, with the
     * account id and balance. Its redirect URL is handled by the handler registered in
     * onActivityCreated. With an override URL, that URL is opened directly.
     */
    private void handleRecharge() {
        CamiproBalanceFragment.this.trackEvent("Recharge", null);
        if (rechargeUrl == null) {
            Bundle bundle = new Bundle();
            bundle.putString("ARG_CAMIPRO_ACCOUNT_ID", accountId);
            bundle.putDouble("ARG_CAMIPRO_BALANCE", accountBalance);
            safeCallOnParent(ValriVikActivity.class, ca -> ca.startGenericActivityForResult(CamiproRechargeFragment.class, bundle, true, true, RECHARGE_FRAGMENT_REQUESTID_KEY));
        } else {
            safeCallOnParent(ValriVikActivity.class, ca -> ca.openUrl(rechargeUrl));
        }
    }

    /**
     * Returns a reasonably random but predictable color (always the same for a given account id).
     */
    private static int getLayerThumbTint(String accountId) {
        // OR-ing with 0xFF808080 sets the alpha to opaque and the top bit of each colour channel,
        // so every channel lands in 128–255 and the tint stays light. For example, a hashCode of 0
        // gives 0xFF808080. A null id gives opaque black.
        return (accountId != null) ? accountId.hashCode() | 0xFF808080 : 0xFF000000;
    }

    @Override protected String provideScreenName() { return "/camipro"; }

    /**
     * Banner state registered once per activity through GlobalContext. It decides which banner
     * keys updateDisplay shows and remembers the keys hidden on dismiss.
     */
    public static class PushNotifBanner extends ValriVikBannerState {
        @Override
        protected void provideBanners(Map<String, Integer> banners) {
            // The key must match a string resource name, because updateDisplay resolves the banner
            // text from it.
            banners.put("camipro_banner_transfer_notif", 0);
        }
    }
}
