/*
 * Shows a scrolling list of dashboard cards and fills each card with widget data fetched on its
 * own. On every resume, updateDisplay requests the dashboard configuration and hands the result to
 * the subclass, which fills the shared RecyclerAdapter. When the config request fails, the list is
 * replaced with a single message cell instead. The adapter picks a cell definer by cell type, and
 * each widget card binding calls updateWidget. updateWidget starts a per-card request whose result
 * goes through fillWidget or showWidgetError. Each card's request is held in a
 * CompositeSubscription stored on the card view's tag, so a rebind or onPause can cancel it.
 */
package org.valrivik.plugin.dashboard.android;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.function.Function;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.utils.DateFormatUtils;
import org.valrivik.platform.android.utils.PreCachingLayoutManager;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.dashboard.R;
import org.valrivik.plugin.dashboard.android.utils.DashboardPluginWrapper;
import org.valrivik.plugin.dashboard.thrift.DashboardConfigResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginData;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetItem;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetTemplate;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Common base for the dashboard widget fragments.
 */
public abstract class DashboardAbstractWidgetFragment extends ValriVikFragment {
    /**
     * View-type keys for the adapter, returned per item by DashboardPluginWrapper.getCellType;
     * each key must match one setCellDefinerForType call in onCreateView, or the adapter has no
     * definer for that item.
     */
    protected static final int CELL_TYPE_PICTURE_WIDGET = 5;
    protected static final int CELL_TYPE_LIST_WIDGET = 6;
    protected static final int CELL_TYPE_BALANCE_WIDGET = 7;
    protected static final int CELL_TYPE_BUTTONS_WIDGET = 8;
    protected static final int CELL_TYPE_CENTER_TEXTS_WITH_BUTTONS = 2;
    /**
     * Bundle key under which the layout manager's scroll state is saved in onSaveInstanceState and
     * read back in onCreateView.
     */
    private static final String STATE_RECYCLERVIEW_KEY = "STATE_RECYCLERVIEW_KEY";

    /**
     * Holds only the config request's subscriptions; cleared at the start of each updateDisplay
     * and in onPause, so at most one config request feeds the adapter at a time.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * One entry is added the first time a card view binds a widget; the same objects also sit on
     * the card views' tags, and this list lets onPause reach every card's request.
     */
    private final List<CompositeSubscription> widgetSubscriptions = new ArrayList<>();

    protected DashboardStorage storage = null;
    protected DashboardMainWorker worker = null;
    protected Picasso picasso;

    // Refreshing Layout widget
    protected ColorfulSwipeRefreshLayout pullRefreshLayout = null;
    // List widget
    protected RecyclerView recyclerView = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.storage = GlobalContext.createOrGetStorage((ValriVikActivity) getActivity(), DashboardStorage.class);
        this.worker = this.createOrGetWorker(this, DashboardMainWorker.class);
        this.picasso = getPicasso();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view may never have been created, in which case recyclerView is still null and there
        // is nothing to detach.
        if (this.recyclerView != null) {
            // Detach the adapter and drop the child views
            this.recyclerView.setAdapter(null);
            this.recyclerView.removeAllViews();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The generic layout's body frame is emptied and replaced by the refresh layout that wraps
        // the list.
        View view = inflater.inflate(R.layout.sdk_generic_activity, container, false);
        FrameLayout frameLayout = view.findViewById(R.id.sdk_generic_body);
        this.pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        this.recyclerView = new RecyclerView(getContext());
        this.pullRefreshLayout.addView(recyclerView);
        // The swipe gesture is off; the refresh layout is used only as a spinner, driven by the
        // config call's working state and turned off in onPause.
        this.pullRefreshLayout.setEnabled(false);  // Pull to refresh is disabled
        frameLayout.removeAllViews();
        frameLayout.addView(pullRefreshLayout);
        // Cell definers are keyed by the CELL_TYPE constants; the mapper set below picks one for
        // each item.
        final RecyclerAdapter<DashboardPluginWrapper> adapter = new RecyclerAdapter<>();
        // All four widget kinds share the same card shell and differ only in the inner layout that
        // updateWidget inflates into it; the binder receives the item and the card view.
        adapter.setCellDefinerForType(CELL_TYPE_PICTURE_WIDGET,
                new CellDefiner<>(
                        Baker.of(R.layout.dashboard_widget_card_view),
                        (item, clickedLayout) ->
                                updateWidget(item, clickedLayout, R.layout.dashboard_widget_picture)));
        adapter.setCellDefinerForType(CELL_TYPE_LIST_WIDGET,
                new CellDefiner<>(
                        Baker.of(R.layout.dashboard_widget_card_view),
                        (item, clickedLayout) ->
                                updateWidget(item, clickedLayout, R.layout.dashboard_widget_list)));
        adapter.setCellDefinerForType(CELL_TYPE_BALANCE_WIDGET,
                new CellDefiner<>(
                        Baker.of(R.layout.dashboard_widget_card_view),
                        (item, clickedLayout) ->
                                updateWidget(item, clickedLayout, R.layout.dashboard_widget_balance)));
        adapter.setCellDefinerForType(CELL_TYPE_BUTTONS_WIDGET,
                new CellDefiner<>(
                        Baker.of(R.layout.dashboard_widget_card_view),
                        (item, clickedLayout) ->
                                updateWidget(item, clickedLayout, R.layout.dashboard_widget_buttons)));
        // Message cell used for the error and login placeholders; the binder runs once for each
        // listed view id, with v being that child view.
        adapter.setCellDefinerForType(CELL_TYPE_CENTER_TEXTS_WITH_BUTTONS,
                new CellDefiner<>(Baker.of(R.layout.sdk_2_center_title),
                        new int[]{R.id.sdk_title, R.id.sdk_text, R.id.sdk_button, R.id.sdk_text_2, R.id.sdk_button_2},
                        (viewId, model, v) -> {
                    // Evaluated again for each bound view id; the sign-up text and button below
                    // are shown only when this is non-null.
                    String createAccountLink =
                            StringUtils.treatEmptyAsNull(
                                    this.<String>safeFunctionCallOnParent(ValriVikActivity.class,
                                            (pca) -> pca.getString(
                                                    "authentication",
                                                    pca.getVariant(),
                                                    "create_account_link"
                                            )
                                    )
                            );
                    // The placeholder reuses plugin fields: pluginId holds the title,
                    // localizedName the message and uri the button label, as built in
                    // updateDisplay's observer.
                    if (viewId == R.id.sdk_title) {
                        ((TextView) v).setText(model.getPlugin().pluginId);
                    } else if (viewId == R.id.sdk_text) {
                        ((TextView) v).setText(model.getPlugin().localizedName);
                    } else if (viewId == R.id.sdk_button) {
                        // An empty label hides the button, so a placeholder without a button text
                        // shows only title and message.
                        v.setVisibility(model.getPlugin().uri.isEmpty() ? View.GONE : View.VISIBLE);
                        ((TextView) v).setText(model.getPlugin().uri);
                        v.setOnClickListener(innerV -> {
                            // interceptUriRedirect true marks the generic-error placeholder, whose
                            // Retry button reloads the config; false marks the login placeholder,
                            // whose button opens the login dialog for this fragment's variant.
                            if (Boolean.TRUE.equals(model.getPlugin().interceptUriRedirect)) {
                                this.updateDisplay();
                            } else {
                                trackEvent("LogIn", null);
                                safeCallOnParent(ValriVikActivity.class,
                                        (activity) -> activity.openAuthenticationDialog(this.variant));
                            }
                        });
                    } else if (viewId == R.id.sdk_text_2) {
                        // Hidden first because recycled views keep the visibility of their
                        // previous binding; shown only for the login placeholder when a
                        // create-account link exists.
                        v.setVisibility(View.GONE);
                        if (!Boolean.TRUE.equals(model.getPlugin().interceptUriRedirect)
                                && createAccountLink != null) {
                            v.setVisibility(View.VISIBLE);
                            ((TextView) v).setText(R.string.dashboard_no_account);
                        }
                    } else if (viewId == R.id.sdk_button_2) {
                        // Same rule as the text above: the sign-up button appears only for the
                        // login placeholder with a link, and opens that link through the parent
                        // activity.
                        v.setVisibility(View.GONE);
                        if (!Boolean.TRUE.equals(model.getPlugin().interceptUriRedirect)
                                && createAccountLink != null) {
                            v.setVisibility(View.VISIBLE);
                            ((TextView) v).setText(R.string.dashboard_sign_up);
                            v.setOnClickListener(innerV -> {
                                trackEvent("SignUp", null);
                                safeCallOnParent(
                                        ValriVikActivity.class,
                                        (activity) -> activity.openUrl(createAccountLink));
                            });
                        }
                    }
                }));

        // Maps each item to its CELL_TYPE key so the adapter chooses the matching definer.
        adapter.setViewTypeMapper((Function<DashboardPluginWrapper, Integer>) DashboardPluginWrapper::getCellType);
        final PreCachingLayoutManager llm = new PreCachingLayoutManager(getContext());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(llm);
        // Restore the saved scroll position
        if (savedInstanceState != null) {
            // The restore is posted so it runs once the list is attached to the window, not during
            // onCreateView.
            final Parcelable savedRecyclerLayoutState =
                    savedInstanceState.getParcelable(STATE_RECYCLERVIEW_KEY);
            recyclerView.post(() -> recyclerView.getLayoutManager().onRestoreInstanceState(
                    savedRecyclerLayoutState));
        }
        // Implemented by subclasses
        handleCreateView(view, frameLayout, inflater, container, savedInstanceState, adapter);

        return view;
    }

    /**
     * Builds the raw image URI with action get_plugin_icon and the plugin id, then returns a
     * Picasso request; the caller sets placeholder, error image and target.
     */
    protected RequestCreator loadPluginIcon(String pluginId) {
        final Uri getImageUri = buildPicassoRawUri()
                .appendQueryParameter("action", "get_plugin_icon")
                .appendQueryParameter("plugin_id", pluginId)
                .build();

        return picasso.load(getImageUri);
    }

    @Override
    public void onSaveInstanceState(final Bundle state) {
        // Reads recyclerView's layout manager, so this relies on onCreateView having run.
        super.onSaveInstanceState(state);
        // Save the scroll position
        state.putParcelable(STATE_RECYCLERVIEW_KEY,
                recyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing unsubscribes the config request and every card's widget request; the composites
        // stay usable, so onResume and later rebinds can add to them again.
        this.subscriptions.clear();
        for (final CompositeSubscription s : this.widgetSubscriptions) {
            s.clear();
        }
        // Turned off by hand because the working-state glue that drives it was just unsubscribed
        // and can no longer hide it.
        this.pullRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume too, so the config is always loaded after the view exists.
        this.updateDisplay();
    }

    protected void updateDisplay() {
        // Drops any earlier config request so its result cannot overwrite the list after this one
        // starts.
        this.subscriptions.clear();

        // the method call
        final ObservableThriftCall call =
                (ObservableThriftCall) this.worker.methodCall(DashboardServiceClient.GetConfigCall.class, null);
        // The adapter set in onCreateView; this cast relies on updateDisplay running only after
        // the view is created.
        @SuppressWarnings("unchecked")
        RecyclerAdapter<DashboardPluginWrapper> adapter =
                (RecyclerAdapter<DashboardPluginWrapper>) this.recyclerView.getAdapter();

        // create the observer
        final RequestObserver<DashboardConfigResponse> observer =
                new RequestObserver<DashboardConfigResponse>() {
            // No visible change on this error.
            @Override
            public void onCacheRefreshError() {
                // ignored
            }

            @Override
            public void onGenericError(Throwable error) {
                Timber.e(error, "Dashboard failed to load, and cache was empty :-(");
                // The whole list becomes one message cell; interceptUriRedirect true makes its
                // button, labelled with the retry text, call updateDisplay again.
                final List<DashboardPluginWrapper> dummyItems = new LinkedList<>();
                final DashboardPluginData dpd = new DashboardPluginData.Builder()
                        .pluginId(getString(R.string.dashboard_error_title))
                        .localizedName(getString(R.string.dashboard_error_message))
                        .uri(getString(R.string.sdk_retry))
                        .interceptUriRedirect(true)
                        .build();
                dummyItems.add(new DashboardPluginWrapper(CELL_TYPE_CENTER_TEXTS_WITH_BUTTONS, dpd));
                adapter.setItems(dummyItems);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAuthenticationError() {
                // The whole list becomes one welcome cell whose button label is the activity's
                // log_in text; interceptUriRedirect false makes the button open the login dialog,
                // and a create-account link adds the sign-up row.
                final List<DashboardPluginWrapper> dummyItems = new LinkedList<>();
                final String loginUri = DashboardAbstractWidgetFragment.this.<String>safeFunctionCallOnParent(ValriVikActivity.class,
                        (pca) -> pca.getString("authentication",
                                pca.getVariant(), "log_in"));
                final DashboardPluginData dpd = new DashboardPluginData.Builder()
                        .pluginId(getString(R.string.dashboard_welcome))
                        .localizedName(getString(R.string.dashboard_please_login))
                        .uri(loginUri)
                        .interceptUriRedirect(false)
                        .build();
                dummyItems.add(new DashboardPluginWrapper(CELL_TYPE_CENTER_TEXTS_WITH_BUTTONS, dpd));
                adapter.setItems(dummyItems);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEmit(DashboardConfigResponse returned) {
                // The subclass decides how the config turns into list items and fills the adapter.
                handleGetConfigOnEmit(returned, adapter);
            }
        };

        // make the request;
        call.invalidateCache();
        // The working-state glue ties the refresh spinner to the call; both subscriptions go into
        // subscriptions so one clear detaches them together.
        this.subscriptions.add(
                call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(this.pullRefreshLayout)));
        this.subscriptions.add(call.subscribeToData(observer));
    }

    /**
     * Builds plugin data for items not from the server; only the four given fields are set.
     */
    public static DashboardPluginData buildDummyPlugin(String pluginId, String localizedName, String uri, String badge) {
        return new DashboardPluginData.Builder()
                .pluginId(pluginId)
                .localizedName(localizedName)
                .uri(uri)
                .badge(badge)
                .build();
    }

    /**
     * Updates the widget with the given layoutId.
     */
    private void updateWidget(DashboardPluginWrapper pluginWrapper, View view, int layoutId) {
        // The card shell inflated from dashboard_widget_card_view; the cast relies on that
        // layout's root being a CardView.
        final CardView widgetCardView = (CardView) view;
        // A recycled card may still hold another widget's content, so it is emptied before the new
        // layout goes in.
        widgetCardView.removeAllViews();
        // The card is passed as parent only for layout params; the view is attached below, after
        // its progress bar is in place.
        final View widgetView = getLayoutInflater().inflate(layoutId, (ViewGroup) view, false);

        // Replace the content of the progress bar wrapper with a fresh progress bar
        final LinearLayout progressBarWrapper = widgetView.findViewById(R.id.dashboard_widget_progress_bar_layout);
        // Each binding gets a fresh progress bar, so a bar left over from an earlier binding stays
        // out of the card.
        progressBarWrapper.removeAllViews();
        final ProgressBar progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.dashboard_progress_bar, progressBarWrapper, false);
        progressBarWrapper.addView(progressBar);
        widgetCardView.addView(widgetView);
        // Only the plugin's first widget template is shown on the card.
        final DashboardWidgetTemplate widget = pluginWrapper.getPlugin().widgets.get(0);

        final DashboardWidgetRequest req = new DashboardWidgetRequest.Builder()
                .widgetId(widget.id)
                .build();

        // An authentication error shows a login prompt, any other error shows the generic error
        // text, and data goes to fillWidget; settingsUrl is null in both error cases.
        final RequestObserver<DashboardWidgetResponse> observer =
                new RequestObserver<DashboardWidgetResponse>() {
            @Override
            public void onAuthenticationError() {
                showWidgetError(view, widgetView, widget, pluginWrapper, getString(R.string.dashboard_login_required), null, DashboardOsWidget.WidgetStatus.REQUIRE_AUTH);
            }

            @Override
            public void onGenericError(Throwable error) {
                showWidgetError(view, widgetView, widget, pluginWrapper, getString(R.string.sdk_error), null, DashboardOsWidget.WidgetStatus.GENERIC_ERROR);
            }

            @Override
            public void onEmit(DashboardWidgetResponse returned) {
                fillWidget(returned, view, widgetView, pluginWrapper, widget);
            }
        };

        // Retrieve or create a new CompositeSubscription so that this widget can be canceled later on
        // The subscription is retrieved from the view's tag and its reference is stored in widgetSubscriptions
        // which is a list containing all the subscriptions, so that they can be cleared when the fragment pauses.
        CompositeSubscription currentWidgetMemorySubscription = (CompositeSubscription) view.getTag();
        if (currentWidgetMemorySubscription == null) {
            currentWidgetMemorySubscription = new CompositeSubscription();
            this.widgetSubscriptions.add(currentWidgetMemorySubscription);
            view.setTag(currentWidgetMemorySubscription);
        }

        // Workers are looked up by child fragment manager, "dashboard" and the widget's variant,
        // so widgets of the same variant share a worker.
        final DashboardMainWorker rxWorker = createOrGetWorker(getChildFragmentManager(), DashboardMainWorker.class,
                "dashboard", widget.variant);
        final ObservableThriftCall call =
                (ObservableThriftCall) rxWorker.methodCall(DashboardServiceClient.GetWidgetDataCall.class, req);

        call.invalidateCache();
        // Unsubscribes the request from this card's previous binding, so a late response for
        // another item cannot fill the rebound card.
        currentWidgetMemorySubscription.clear();
        currentWidgetMemorySubscription.add(
                call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(progressBar)));
        currentWidgetMemorySubscription.add(call.subscribeToData(observer));
    }

    /**
     * Displays an error message which can have multiple causes.
     */
    private void showWidgetError(View card, View widgetView, DashboardWidgetTemplate widget,
                                 DashboardPluginWrapper pluginWrapper, String errorText, String settingsUrl, DashboardOsWidget.WidgetStatus status) {

        // Set the plugin name next to the icon
        setupWidgetBubbleTitle(pluginWrapper, widgetView);
        // Show the error related layout rather than the exclusive content of the widget
        widgetView.findViewById(R.id.dashboard_widget_main_layout).setVisibility(View.GONE);
        // The normal content is hidden and the error area shown; errorText is the server's
        // noDataText for an empty widget, otherwise a local string.
        widgetView.findViewById(R.id.dashboard_widget_login_and_error_layout).setVisibility(View.VISIBLE);
        ((TextView) widgetView.findViewById(R.id.dashboard_widget_center_text)).setText(errorText);
        Button button = widgetView.findViewById(R.id.dashboard_widget_center_button);
        // Hidden first because the card may be recycled; only REQUIRE_AUTH shows it.
        button.setVisibility(View.GONE); // By default
        // Show a login button
        if (status == DashboardOsWidget.WidgetStatus.REQUIRE_AUTH) {
            button.setVisibility(View.VISIBLE);
            // The label comes from the activity's authentication log_in text, and the click opens
            // the login dialog for the widget's variant, not the fragment's.
            button.setText(safeFunctionCallOnParent(ValriVikActivity.class, pca -> pca.getString("authentication", pca.getVariant(), "log_in")));
            button.setOnClickListener(v -> {
                trackEvent("LogIn", null);
                safeCallOnParent(ValriVikActivity.class, pa -> pa.openAuthenticationDialog(widget.variant));
            });
        }
        // Set an onClick listener and show the related popup menu button
        setupWidgetClickListenerAndEditButtonAndBadge(card, widgetView, pluginWrapper, widget, settingsUrl);
    }

    private void setupWidgetBubbleTitle(DashboardPluginWrapper pluginWrapper, View widgetView) {
        // Used by both fillWidget and showWidgetError, so every card shows its plugin icon and
        // name.
        final DashboardPluginData plugin = pluginWrapper.getPlugin();

        // Load the image view with the widget's icon
        loadPluginIcon(plugin.pluginId)
                .placeholder(R.drawable.sdk_transparent)
                .error(R.drawable.sdk_transparent)
                .into((ImageView) widgetView.findViewById(R.id.dashboard_widget_plugin_icon));

        // Plugin title
        final TextView bubbleTitle = widgetView.findViewById(R.id.dashboard_widget_bubble_title);
        // The transparent placeholder and error images above replace any icon left from an earlier
        // binding while loading or on failure.
        bubbleTitle.setText(plugin.localizedName);
    }

    /**
     * Populates a widget layout with the received data.
     */
    private void fillWidget(DashboardWidgetResponse response, View card, View widgetView,
                            DashboardPluginWrapper pluginWrapper, DashboardWidgetTemplate widget) {
        // Show an error when no data is returned
        if (response.items.isEmpty()) {
            // An empty result uses the server's own noDataText and settingsUrl, and the return
            // skips the type-specific filling below.
            showWidgetError(card, widgetView, widget, pluginWrapper, response.noDataText, response.settingsUrl, DashboardOsWidget.WidgetStatus.EMPTY_WIDGET);
            return;
        }

        // Set up the bubble title of the widget
        setupWidgetBubbleTitle(pluginWrapper, widgetView);

        // Specify the specific layout for each widget type
        switch (widget.type) {
            // One list cell per item, after the old cells are removed so rebinding does not stack
            // rows.
            case "LIST":
                final ViewGroup listWidgetViewGroup = widgetView.findViewById(R.id.dashboard_widget_main_layout);
                listWidgetViewGroup.removeAllViews();
                // Add new cells to the layout
                for (final DashboardWidgetItem item : response.items) {
                    final View listItemView = getLayoutInflater().inflate(R.layout.dashboard_widget_list_cell, listWidgetViewGroup, false);

                    // Title element
                    ((TextView) listItemView.findViewById(R.id.dashboard_list_widget_title)).setText(item.title);
                    // Subtitle element
                    ((TextView) listItemView.findViewById(R.id.dashboard_list_widget_sub)).setText(item.subtitle);
                    // Time element
                    ((TextView) listItemView.findViewById(R.id.dashboard_list_widget_time)).setText(DateFormatUtils.formatDateTime(getContext(), item.timestamp, true));
                    // Coloured bubble
                    ((TextView) listItemView.findViewById(R.id.dashboard_list_widget_dot)).setText(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? "\u25C6" : "\u2B24");
                    ((TextView) listItemView.findViewById(R.id.dashboard_list_widget_dot)).setTextColor(0xFF000000 | (isDark ? item.darkModeColor : item.color));

                    // Set the click listener on the list item
                    addOnWidgetItemClickListener(listItemView, widget.id, item.onTapUrl);

                    // OR-ing 0xFF000000 forces a fully opaque color, e.g. item color 0x336699
                    // becomes 0xFF336699; isDark selects darkModeColor instead.
                    listWidgetViewGroup.addView(listItemView);
                }
                break;

            // Only the first item is used; any further items are ignored.
            case "PICTURE":
                final ImageView imageView = widgetView.findViewById(R.id.dashboard_picture_widget_thumbnail);
                // Only the first item is shown
                final DashboardWidgetItem oneItem = response.items.get(0);

                // Does nothing when the item has no thumbnail id.
                loadWidgetThumbnail(widget, oneItem.thumbnailId, imageView);

                // Set the click listener on the image for the picture widgets
                addOnWidgetItemClickListener(imageView, widget.id, oneItem.onTapUrl);

                // Title element
                ((TextView) widgetView.findViewById(R.id.dashboard_picture_widget_title)).setText(oneItem.title);
                // Subtitle element
                ((TextView) widgetView.findViewById(R.id.dashboard_picture_widget_subtitle)).setText(oneItem.subtitle);
                break;

            // The first item gives the headline title and balance, and each later item becomes a
            // transaction row.
            case "BALANCE":
                final ViewGroup transactionViewGroup = widgetView.findViewById(R.id.dashboard_balance_widget_transaction_wrapper);
                transactionViewGroup.removeAllViews();

                // The money formatter comes from the GlobalContext parent and is used for both the
                // headline and the rows.
                final DecimalFormat formatter = safeFunctionCallOnParent(GlobalContext.class, GlobalContext::getMoneyFormatter);

                boolean first = true;
                for (DashboardWidgetItem item : response.items) {
                    if (first) {
                        // Title element
                        ((TextView) widgetView.findViewById(R.id.dashboard_balance_widget_title)).setText(item.title);

                        // Balance value
                        if (item.amount != null) {
                            final String priceString = formatter.format(item.amount);
                            // The currency text follows the number, and the two spans cover only
                            // the number, so it is drawn twice as large and bold while the
                            // currency stays plain.
                            SpannableString priceSpanned = new SpannableString(priceString + " " + getString(R.string.sdk_currency));
                            priceSpanned.setSpan(new RelativeSizeSpan(2.00f), 0, priceString.length(), 0); // set size
                            priceSpanned.setSpan(new StyleSpan(Typeface.BOLD), 0, priceString.length(), 0);// set bold
                            ((TextView) widgetView.findViewById(R.id.dashboard_balance_widget_value)).setText(priceSpanned);
                        }

                        // Moves on to the rows; the first item never becomes a transaction row.
                        first = false;
                        continue;
                    }
                    final LinearLayout transactionLayout = (LinearLayout) getLayoutInflater()
                            .inflate(R.layout.dashboard_widget_balance_transaction, transactionViewGroup, false);

                    // Title element
                    ((TextView) transactionLayout.findViewById(R.id.dashboard_balance_widget_transaction_title)).setText(item.title);
                    // Subtitle element
                    ((TextView) transactionLayout.findViewById(R.id.dashboard_balance_widget_transaction_subtitle)).setText(item.subtitle);
                    // Transaction value
                    final TextView value = transactionLayout.findViewById(R.id.dashboard_balance_widget_transaction_value);
                    // A row with no amount hides its value text; e.g. amounts 100, -20, null give
                    // headline 100, a row "-20" and a row with no value.
                    value.setVisibility(item.amount == null ? View.GONE : View.VISIBLE);
                    // Color change depending on positive or negative transaction
                    if (item.amount != null) {
                        // Only amounts above zero get the green color and a "+" prefix; zero and
                        // negative amounts use the primary text color with no added sign.
                        value.setTextColor(ContextCompat.getColor(getContext(), item.amount > 0 ? R.color.positive_number_green_color : R.color.primary_text_light));
                        value.setText((item.amount > 0 ? "+" : "") + formatter.format(item.amount));
                    }

                    // Set the click listener on the item
                    addOnWidgetItemClickListener(transactionLayout, widget.id, item.onTapUrl);

                    // Rows are added in item order under the emptied transaction wrapper.
                    transactionViewGroup.addView(transactionLayout);
                }
                break;

            case "BUTTONS":
                // Four fixed slots take items 0 to 3; items beyond the fourth are not shown.
                setupButtonWidget(widgetView, R.id.dashboard_widget_button_layout_1, R.id.dashboard_button_widget_thumbnail_1, R.id.dashboard_button_widget_title_1, widget, response.items, 0);
                setupButtonWidget(widgetView, R.id.dashboard_widget_button_layout_2, R.id.dashboard_button_widget_thumbnail_2, R.id.dashboard_button_widget_title_2, widget, response.items, 1);
                setupButtonWidget(widgetView, R.id.dashboard_widget_button_layout_3, R.id.dashboard_button_widget_thumbnail_3, R.id.dashboard_button_widget_title_3, widget, response.items, 2);
                setupButtonWidget(widgetView, R.id.dashboard_widget_button_layout_4, R.id.dashboard_button_widget_thumbnail_4, R.id.dashboard_button_widget_title_4, widget, response.items, 3);
                break;

            default:
                // An unknown type is logged and shown as a generic error; the return skips the
                // setup below because showWidgetError already did it.
                Timber.e(new RuntimeException("Unknown widget type"));
                showWidgetError(card, widgetView, widget, pluginWrapper, getString(R.string.sdk_error), response.settingsUrl, DashboardOsWidget.WidgetStatus.GENERIC_ERROR);
                return;
        }
        // Shows the popup menu and edit buttons
        setupWidgetClickListenerAndEditButtonAndBadge(card, widgetView, pluginWrapper, widget, response.settingsUrl);
    }

    private void setupButtonWidget(View widgetView, int layoutId, int thumbnailId, int titleId, DashboardWidgetTemplate widget, List<DashboardWidgetItem> items, int i) {
        // Show an invisible button but with the size so that all buttons have the same size
        if (items.size() <= i) {
            widgetView.findViewById(layoutId).setVisibility(View.INVISIBLE);
            return;
        }
        // Visible normal button layout
        widgetView.findViewById(layoutId).setVisibility(View.VISIBLE);

        final DashboardWidgetItem item = items.get(i);
        // Title element
        ((TextView) widgetView.findViewById(titleId)).setText(item.title);

        // Button background
        widgetView.findViewById(layoutId)
                .setBackground(ThemeUtils.tintDrawable(getContext(), R.drawable.widget_background_corner_raduis_5, 0xFF000000 | (isDark ? item.darkModeColor : item.color)));

        // Set the click listener on the item
        addOnWidgetItemClickListener(widgetView.findViewById(layoutId), widget.id, item.onTapUrl);

        // Thumbnail
        loadWidgetThumbnail(widget, item.thumbnailId, (ImageView) widgetView.findViewById(thumbnailId));
    }

    private void loadWidgetThumbnail(DashboardWidgetTemplate widget, String thumbnailId, ImageView imageView) {
        // A null id leaves the ImageView as it was, with no new request.
        if (thumbnailId == null) {
            return;
        }
        // Unlike the plugin icon, this URI is scoped by "dashboard" and the widget's variant and
        // names both the widget and the thumbnail.
        final Uri getImageUri = buildPicassoRawUri("dashboard", widget.variant)
                .appendQueryParameter("action", "get_widget_thumbnail")
                .appendQueryParameter("widget_id", widget.id)
                .appendQueryParameter("thumbnail_id", thumbnailId)
                .build();

        picasso.load(getImageUri)
                .placeholder(R.drawable.sdk_transparent)
                .error(R.drawable.sdk_transparent)
                .into(imageView);
    }

    /**
     * Subclass hook for tapping a widget item, given the widget id and the item's onTapUrl.
     */
    abstract void addOnWidgetItemClickListener(View view, String widgetId, String url);

    /**
     * Called at the end of onCreateView, after the adapter and its cell definers are in place.
     */
    abstract void handleCreateView(View v, FrameLayout frame, LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState, RecyclerAdapter<DashboardPluginWrapper> adapter);

    /**
     * Called with each config result; it is expected to fill the adapter.
     */
    abstract void handleGetConfigOnEmit(DashboardConfigResponse returned, RecyclerAdapter<DashboardPluginWrapper> adapter);

    /**
     * Called after a card is filled and after showWidgetError; settingsUrl is null for request
     * failures.
     */
    abstract void setupWidgetClickListenerAndEditButtonAndBadge(View card, View widgetView,
                                                                DashboardPluginWrapper pluginWrapper, DashboardWidgetTemplate widget, String settingsUrl);
}
