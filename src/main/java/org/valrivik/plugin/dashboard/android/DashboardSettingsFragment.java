/*
 * Builds the settings screen as a RecyclerView of SettingsEntry rows, where each entry's cell type
 * picks a header, a plain link entry, a color-blind switch, a theme chooser or an end spacer.
 * onCreateView registers a cell definer for each type and restores the scroll state, and onResume
 * calls updateDisplay to rebuild the whole item list and the options menu. Account rows load a
 * subtitle through an authentication worker. Their subscriptions are kept in a
 * CompositeSubscription stored in each cell view's tag and also tracked in allSubscriptions, so
 * onPause can clear them all. Long presses on entries count down toward developer mode, which adds
 * a configuration item to the menu.
 */
package org.valrivik.plugin.dashboard.android;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.valrivik.platform.android.core.ConfigFragment;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.GlobalModel;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.ui.SpacerCellDefiner;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.DialogUtils2;
import org.valrivik.platform.android.utils.ThemePreference;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.authentication.android.AuthWorker;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.plugin.authentication.thrift.UserAttributesRequest;
import org.valrivik.plugin.authentication.thrift.UserAttributesResponse;
import org.valrivik.plugin.dashboard.R;
import org.valrivik.plugin.dashboard.android.utils.SettingsEntry;
import org.valrivik.plugin.dashboard.thrift.DashboardBanner;

import rx.subscriptions.CompositeSubscription;

/**
 * Settings for the Dashboard plugin (and core settings, like color blindness), as a screen (not a popup).
 *
 */
public class DashboardSettingsFragment extends ValriVikFragment {

    /** Cell type : settings entry with text and optional icon. */
    private static final int CELL_TYPE_SETTINGS_ENTRY = 0;
    /** Cell type : color-blind mode setting as a switch. */
    private static final int CELL_TYPE_COLOR_BLIND = 1;
    /** Cell type : section header text. */
    private static final int CELL_TYPE_HEADER = 2;
    /** Cell type : appearance mode setting (light, dark, auto) */
    private static final int CELL_TYPE_DARK_MODE = 3;
    /** Cell type : spacer at the end. */
    private static final int CELL_TYPE_SPACER = 99;

    /** Subscriptions of the authentication cells, cleared when the screen is paused. */
    private List<CompositeSubscription> allSubscriptions = new ArrayList<>();

    /**
     * Created in onCreateView and used as the fragment's whole view. updateDisplay and
     * onSaveInstanceState read it, so they rely on the view having been created first.
     */
    private RecyclerView recyclerView;

    /**
     * A marker list, not a real URL. Click handling compares an entry's whole URL list to it with
     * equals, so it only matches an entry built with exactly this one-element list.
     */
    private static final List<String> BUNDLED_ABOUT_PAGE_URL = Collections.singletonList("about:");
    /** Arguments key : a list of dismissed banners. */
    public static final String DISMISSED_BANNERS_KEY = "DISMISSED_BANNERS_KEY";
    private static final List<String> DISMISSED_BANNERS_PAGE_URL = Collections.singletonList("banners:"); // not a real URL, will be intercepted in the code below
    /**
     * Long presses left before developer mode is switched on. It starts at 5, so the fifth long
     * press while the mode is off enables it.
     */
    private int stepsUntilDeveloper = 5;
    /**
     * Set in onCreate from the application's GlobalContext and read by the developer-mode toggle
     * and the options menu.
     */
    private GlobalModel globalModel;
    /**
     * Stays null unless the arguments carry DISMISSED_BANNERS_KEY. In that case updateDisplay
     * leaves out the dismissed-banners entry, so that entry's click handler only runs when the
     * list is present.
     */
    private List<DashboardBanner> dismissedBanners;
    /**
     * Bundle key under which the layout manager's state is saved and later restored, which keeps
     * the scroll position across recreation.
     */
    private static final String STATE_RECYCLERVIEW_KEY = "STATE_RECYCLERVIEW_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the application context is a GlobalContext. Any other application class would
        // throw a ClassCastException here.
        GlobalContext global = (GlobalContext) getContext().getApplicationContext();
        globalModel = global.getModel();

        // Needed so the fragment takes part in the options menu, where buildOptionsMenu puts the
        // developer item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the title only when the parent is a ValriVikActivity, because safeCallOnParent runs
        // the lambda only for a parent of that type.
        safeCallOnParent(ValriVikActivity.class, activity -> {
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setTitle(R.string.dashboard_settings);
        });

        Bundle args = getArguments();

        // Without arguments, dismissedBanners stays null and the dismissed-banners row is never
        // added.
        if (args != null) {
                dismissedBanners = args.getParcelableArrayList(DISMISSED_BANNERS_KEY);
        }

        this.recyclerView = new RecyclerView(getContext());

        // The constructor's definer inflates the settings-entry layout and binds the thumbnail and
        // title by view id. The second lambda then runs per item to set up the subtitle and the
        // click handlers.
        RecyclerAdapter<SettingsEntry> rAdapter = new RecyclerAdapter<>(
                new CellDefiner<>(
                        Baker.of(R.layout.dashboard_settings_entry),
                        new int[]{R.id.dashboard_entry_thumbnail, R.id.dashboard_entry_title},
                        (Integer viewId, SettingsEntry item, View cellView) -> {
                            if (viewId == R.id.dashboard_entry_thumbnail) {
                                ImageView image = (ImageView) cellView;
                                image.setImageResource(item.getThumbnail());
                                // Tints the icon with the foreground color so it matches the
                                // current theme.
                                ThemeUtils.setImageTint(getContext(), image, R.color.foreground_color);
                            } else if (viewId == R.id.dashboard_entry_title) {
                                ((TextView) cellView).setText(item.getTitle());
                            }
                        },
                        (SettingsEntry item, View cellView) -> {
                            // Account rows are recognized only by the word authentication in their
                            // first URL. This reads get(0), so an entry shown through this definer
                            // needs at least one URL.
                            boolean isAuthCell = item.getUrls().get(0).contains("authentication");
                            // Visibility is set for every row, not only account rows, so a
                            // recycled account cell does not keep its subtitle when it is rebound
                            // to another entry.
                            cellView.findViewById(R.id.dashboard_entry_subtitle_layout).setVisibility(isAuthCell ? View.VISIBLE : View.GONE);
                            if (isAuthCell) {
                                updateDisplayForAuthCell(item, cellView);
                            }

                            cellView.setOnClickListener(v -> {
                                // The tracking event is sent before routing, so it fires even when
                                // no URL can be opened.
                                trackEvent(item.getTrackingText(), item.getTrackingValue());
                                // The two pseudo URLs open in-app fragments. Every other entry is
                                // treated as a list of real URLs.
                                if (BUNDLED_ABOUT_PAGE_URL.equals(item.getUrls())) {
                                    safeCallOnParent(ValriVikActivity.class, activity ->
                                                    activity.startGenericActivity(DashboardAboutFragment.class, null, false, false));
                                } else if (DISMISSED_BANNERS_PAGE_URL.equals(item.getUrls())) {
                                    Bundle dismissed = new Bundle();
                                    // The banners go into a new ArrayList because
                                    // putParcelableArrayList takes an ArrayList, while the field
                                    // is a plain List.
                                    dismissed.putParcelableArrayList(DISMISSED_BANNERS_KEY, new ArrayList<>(dismissedBanners));
                                    safeCallOnParent(ValriVikActivity.class, activity ->
                                    activity.startGenericActivity(DismissedBannersFragment.class, dismissed, false, false));
                                } else {
                                    safeCallOnParent(ValriVikActivity.class, activity -> {
                                        // Tries each URL in order and stops at the first that
                                        // openUrl accepts. For the rate entry, the store-app
                                        // scheme comes first and the web address is the fallback.
                                        for (String url : item.getUrls()) {
                                            if (activity.openUrl(url)) {
                                                break;
                                            }
                                        }
                                    });
                                }
                            });

                            // Returning true consumes the long press, so it does not also count as
                            // a click.
                            cellView.setOnLongClickListener(v -> {
                                checkDeveloperSteps();
                                return true;
                            });
                        }
                )
        );

        // The color-blind row reuses the switch layout. Its state is read from and written back to
        // the global model.
        rAdapter.setCellDefinerForType(CELL_TYPE_COLOR_BLIND, new CellDefiner<>(
                Baker.of(R.layout.dashboard_settings_switch),
                (SettingsEntry entry, View cellView) -> {
                    ((TextView) cellView.findViewById(R.id.dashboard_settings_title)).setText(R.string.dashboard_color_blind_mode_title);
                    ((TextView) cellView.findViewById(R.id.dashboard_settings_subtitle)).setText(R.string.dashboard_color_blind_mode_subtitle);
                    SwitchCompat cs = cellView.findViewById(R.id.dashboard_settings_switch);
                    // SwitchCompat calls its listener from setChecked. Without removing the old
                    // listener, binding a recycled cell would send a tracking event and write the
                    // mode just from displaying it.
                    cs.setOnCheckedChangeListener(null); // remove the previous one
                    // Color-blind mode is stored as an int. Any nonzero value shows as on, and the
                    // listener below only ever writes 1 or 0.
                    cs.setChecked(safeFunctionCallOnParent(GlobalContext.class, c -> c.getModel().getColorBlindMode() != 0));
                    cs.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        trackEvent("ColorBlindMode", isChecked ? "YES" : "NO");
                        safeCallOnParent(GlobalContext.class, c ->
                                c.getModel().setColorBlindMode(isChecked ? 1 : 0));
                    });
                    // Clicking anywhere on the row flips the switch, which goes through the
                    // listener above, so tracking and saving happen the same way as tapping the
                    // switch.
                    cellView.setOnClickListener(v -> {
                        cs.setChecked(!cs.isChecked());
                    });
                }
        ));

        // The theme row shares the switch layout but only uses its title and subtitle. Its
        // subtitle names the current preference.
        rAdapter.setCellDefinerForType(CELL_TYPE_DARK_MODE, new CellDefiner<>(
                Baker.of(R.layout.dashboard_settings_switch),
                (SettingsEntry entry, View cellView) -> {
                    ThemePreference pref = safeFunctionCallOnParent(GlobalContext.class, GlobalContext::getModel).getDarkModePref();
                    ((TextView) cellView.findViewById(R.id.dashboard_settings_title)).setText(R.string.dashboard_color_dark_mode_title);
                    ((TextView) cellView.findViewById(R.id.dashboard_settings_subtitle)).setText(themePrefToStringLocal(pref));
                    SwitchCompat cs = cellView.findViewById(R.id.dashboard_settings_switch);
                    cs.setVisibility(View.GONE); // we don't change state, we just show a menu
                    cellView.setOnClickListener(v -> {
                        trackEvent("OpenSelectThemeDialog", null);
                        // Copied into a new ArrayList because Arrays.asList returns a fixed-size
                        // list, and the remove below would throw on it.
                        List<ThemePreference> themePrefs = new ArrayList<>(Arrays.asList(ThemePreference.values()));
                        // P is API 28, so devices at or below it never see the SYSTEM choice.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            // only show automatic theme switching on Android Q or higher
                            themePrefs.remove(ThemePreference.SYSTEM);
                        }
                        // The names are built from the filtered list, so index i of themePrefNames
                        // always labels index i of themePrefs, which the dialog depends on.
                        final List<String> themePrefNames = new ArrayList<>();
                        for (ThemePreference p : themePrefs) {
                            themePrefNames.add(themePrefToStringLocal(p));
                        }
                        // When a preference is picked, the subtitle is updated at once, the choice
                        // is saved, and a local broadcast is sent inside the app process so
                        // registered receivers can apply the new theme.
                        Consumer<ThemePreference> onSelectedPref = (ThemePreference newPref) -> {
                            trackEvent("ThemeSelected", newPref.name());
                            ((TextView) cellView.findViewById(R.id.dashboard_settings_subtitle)).setText(themePrefToStringLocal(newPref));
                            safeCallOnParent(GlobalContext.class, c -> c.getModel().setDarkModePref(newPref));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("DARK_MODE_CHANGED_BROADCAST"));
                        };
                        // Read again at click time rather than captured at bind time, so the
                        // dialog preselects the latest saved preference.
                        ThemePreference selectedPref = safeFunctionCallOnParent(GlobalContext.class, GlobalContext::getModel).getDarkModePref();
                        DialogUtils2.showSingleChoiceDialogNS(getContext(),
                                getString(R.string.dashboard_color_dark_mode_title),
                                selectedPref, onSelectedPref, themePrefs, themePrefNames);
                    });
                }
        ));

        // Header rows only show the entry's title.
        rAdapter.setCellDefinerForType(CELL_TYPE_HEADER, new CellDefiner<>(
                Baker.of(R.layout.dashboard_section_title),
                (SettingsEntry entry, View cellView) -> {
                    ((TextView) cellView.findViewById(R.id.dashboard_section_title)).setText(entry.getTitle());
                }
        ));

        // The spacer definer's size function returns 7 for every item.
        rAdapter.setCellDefinerForType(CELL_TYPE_SPACER, new SpacerCellDefiner<>(getContext(), s -> 7));
        // Each entry's cell type becomes its view type, which routes the entry to the matching
        // definer registered above.
        rAdapter.setViewTypeMapper(SettingsEntry::getCellType);

        recyclerView.setAdapter(rAdapter);
        // The layout manager is set before any restore, because the restore below calls
        // getLayoutManager(), which would be null otherwise.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Restores the layout manager state, and with it the scroll position, saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            Parcelable state = savedInstanceState.getParcelable(STATE_RECYCLERVIEW_KEY);
            recyclerView.getLayoutManager().onRestoreInstanceState(state);
        }

        return recyclerView;
    }

    /** Refreshes the entries each time the screen is shown. */
    @Override
    public void onResume() {
        // The list is rebuilt on every resume, so the account rows rebind and resubscribe after
        // onPause cleared their subscriptions, and any changes made in other screens show up.
        super.onResume();

        updateDisplay();
    }

    /**
     * Rebuilds the list of settings entries and the options menu.
     */
    private void updateDisplay() {
        // Entries are added in display order: account header and one row per enabled account type,
        // then the appearance header, theme and color-blind rows, then the miscellaneous rows,
        // ending with the spacer.
        List<SettingsEntry> items = new LinkedList<>();
        // Looks up the display name of an account type from the authentication plugin's
        // account_title string for that id.
        Function<String, String> getScreenName = (String authUserTypeId) ->
                safeFunctionCallOnParent(ValriVikActivity.class, pc ->
                        pc.getString("authentication", authUserTypeId, "account_title"));

        // Accounts section
        items.add(new SettingsEntry(CELL_TYPE_HEADER, getString(R.string.dashboard_accounts), new ArrayList<>(), 0, null, null));
        // A comma-separated list of account type ids. For example, "a,null" gives two rows, with
        // ids "a" and null.
        String enabledAuthUserTypesString = getString("enabled_auth_variants");
        for (String id : enabledAuthUserTypesString.split(",")) {
            // The literal text null becomes a real null id, which is then passed to the name
            // lookup, the plugin URI and the tracking value.
            if ("null".equals(id)) {
                id = null;
            }
            // The id is stored as the tracking value. updateDisplayForAuthCell later reuses it to
            // pick the authentication worker for this row.
            items.add(new SettingsEntry(CELL_TYPE_SETTINGS_ENTRY, getScreenName.apply(id), Collections.singletonList(
                    ClientUriUtils.createPluginUri(getContext(), "authentication", id, "status", null)
            ), R.drawable.sdk_person, "OpenAuthentication", id));
        }

        // Appearance section
        items.add(new SettingsEntry(CELL_TYPE_HEADER, getString(R.string.dashboard_appearance), new ArrayList<>(), 0, null, null));
        // The theme and color-blind rows carry empty URL lists because their own definers handle
        // clicks.
        items.add(new SettingsEntry(CELL_TYPE_DARK_MODE, null, new ArrayList<>(), 0, null, null));
        items.add(new SettingsEntry(CELL_TYPE_COLOR_BLIND, null, new ArrayList<>(), 0, null, null));

        // Miscellaneous section
        items.add(new SettingsEntry(CELL_TYPE_HEADER, getString(R.string.dashboard_miscellaneous), new ArrayList<>(), 0, null, null));

        // Boolean.parseBoolean is true only for the text true, ignoring case. A missing or other
        // value hides the notifications row.
        if (Boolean.parseBoolean(getString("show_notifications_settings"))) {
            items.add(new SettingsEntry(CELL_TYPE_SETTINGS_ENTRY, getString(R.string.sdk_notifications), Collections.singletonList(
                    ClientUriUtils.createPluginUri(getContext(), "survey", "pushnotifsettings", "showSurvey",
                            Collections.singletonMap("id", "ALL"))
            ), R.drawable.sdk_notification, "OpenGlobalNotificationSettings", null));
        }

        // The package name is read from the parent GlobalContext and used to build the store links
        // below.
        String appPackageName = safeFunctionCallOnParent(GlobalContext.class, ContextWrapper::getPackageName);

        items.add(new SettingsEntry(CELL_TYPE_SETTINGS_ENTRY, getString(R.string.dashboard_rate), Arrays.asList(
                "market://details?id=" + appPackageName,
                "http://play.google.com/store/apps/details?id=" + appPackageName
        ), R.drawable.sdk_heart, "RateOnStore", null));

        // The like row is added only when the app's package name equals this exact value.
        if ("org.valrivik".equals(appPackageName)) {
            items.add(new SettingsEntry(CELL_TYPE_SETTINGS_ENTRY, getString(R.string.dashboard_like), Arrays.asList(
                    "fb://page/100000000000001",
                    "http://www.facebook.com/100000000000001"
            ), R.drawable.sdk_thumb_up, "LikeOnFacebook", null));
        }

        // A present but empty list still shows the row.
        if (dismissedBanners != null) {
            items.add(new SettingsEntry(CELL_TYPE_SETTINGS_ENTRY, getString(R.string.dashboard_dismissed_banners),
                    DISMISSED_BANNERS_PAGE_URL, R.drawable.sdk_banners, "OpenDismissedBanners", null));
        }

        items.add(new SettingsEntry(CELL_TYPE_SETTINGS_ENTRY, getString(R.string.dashboard_about),
                BUNDLED_ABOUT_PAGE_URL, R.drawable.sdk_info, "OpenAbout", null));

        // The spacer has null URLs. It is rendered by the spacer definer, so the URL check in the
        // default definer never runs for it.
        items.add(new SettingsEntry(CELL_TYPE_SPACER, null, null, 0, null, null)); // spacer in the end


        // Process items
        RecyclerAdapter<SettingsEntry> adapter = (RecyclerAdapter<SettingsEntry>) recyclerView.getAdapter();
        // Replaces all items and refreshes the whole list, which rebinds every visible cell,
        // account subtitles included.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // Rebuilt every time, so entering or leaving developer mode through updateDisplay also
        // updates the menu.
        buildOptionsMenu();
    }

    /**
     * A long press while developer mode is on turns it off at once. Otherwise it counts down, and
     * the mode turns on when the counter reaches zero.
     */
    private void checkDeveloperSteps() {
        if (globalModel.getDeveloperMode()) {
            globalModel.setDeveloperMode(false);
            updateDisplay(); // redraw the options menu
        } else {
            stepsUntilDeveloper--;
            if (stepsUntilDeveloper == 0) {
                globalModel.setDeveloperMode(true);
                updateDisplay(); // redraw the options menu
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the layout manager state under the key that onCreateView reads back.
        savedInstanceState.putParcelable(STATE_RECYCLERVIEW_KEY, recyclerView.getLayoutManager().onSaveInstanceState());
    }

    /**
     * Maps each ThemePreference to its localized label. Any value not listed in the switch falls
     * through and gets null.
     */
    private String themePrefToStringLocal(ThemePreference pref) {
        switch (pref) {
            case LIGHT: return getString(R.string.dashboard_light);
            case DARK: return getString(R.string.dashboard_dark);
            case SYSTEM: return getString(R.string.dashboard_automatic);
        }
        return null;
    }

    /**
     * Fills an account row's subtitle asynchronously with a user attribute, while a spinner shows
     * the call's working state.
     */
    private void updateDisplayForAuthCell(SettingsEntry item, View cellView) {
        TextView textView = cellView.findViewById(R.id.dashboard_entry_subtitle);
        // Cleared first so a recycled cell does not show the previous account's text while the
        // request is running.
        textView.setText("");

        // Asks only for the single attribute named gaspar, so the response list is read at index
        // 0.
        UserAttributesRequest req = new UserAttributesRequest.Builder().attributeNames(Collections.singletonList("gaspar")).build();
        // The worker is created or reused in the child fragment manager, keyed by the
        // authentication plugin and this row's account type id.
        ObservableThriftCall obs = createOrGetWorker(getChildFragmentManager(), AuthWorker.class, "authentication", item.getTrackingValue()
                ).methodCall(AuthenticationServiceClient.GetUserAttributesCall.class, req);

        RequestObserver<UserAttributesResponse> observer = new RequestObserver<UserAttributesResponse>() {
            @Override
            public void onAuthenticationError() {
                // On an authentication error the subtitle area is hidden rather than showing an
                // error.
                cellView.findViewById(R.id.dashboard_entry_subtitle_layout).setVisibility(View.GONE);
            }

            @Override
            public void onGenericError(Throwable e) {
                // The cache is invalidated on a generic error so the failed result is not
                // replayed, and the subtitle is hidden.
                obs.invalidateCache();
                cellView.findViewById(R.id.dashboard_entry_subtitle_layout).setVisibility(View.GONE);
            }

            @Override
            public void onEmit(UserAttributesResponse response) {
                textView.setText(response.userAttributes.get(0));
            }
        };


        // The cell view's tag holds that view's subscription container, so each recycled view
        // reuses one container instead of collecting more.
        CompositeSubscription alreadySaved = (CompositeSubscription) cellView.getTag();

        if (alreadySaved == null) {
            alreadySaved = new CompositeSubscription();
            // Each new container is registered once, so onPause can reach the subscriptions of
            // every cell created so far.
            allSubscriptions.add(alreadySaved);
            cellView.setTag(alreadySaved);
        }

        // Drops the subscriptions from this view's previous binding before adding new ones, so an
        // old request cannot write into a cell now showing another entry.
        alreadySaved.clear();

        ProgressBar spinner = cellView.findViewById(R.id.dashboard_entry_progress_bar);
        alreadySaved.add(obs.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(spinner)));
        // The cache is invalidated before subscribing to data, so each bind asks for the attribute
        // again instead of only reading a stored value.
        obs.invalidateCache();
        alreadySaved.add(obs.subscribeToData(observer));
    }

    @Override
    public void onPause() {
        super.onPause();

        // CompositeSubscription.clear unsubscribes all its members but leaves the container
        // usable, so the tag containers can be refilled when the cells rebind after onResume.
        for (CompositeSubscription s : allSubscriptions) {
            s.clear();
        }
    }

    /**
     * optionsMenuItems is cleared before items are added, so repeated calls never pile up
     * duplicate entries.
     */
    private void buildOptionsMenu() {
        // rebuild the menu (called when entering/exiting the developer mode)
        optionsMenuItems.clear();

        // The wrench item is shown only in developer mode. Clicking it sends a tracking event and
        // opens ConfigFragment.
        if (globalModel.getDeveloperMode()) {
            optionsMenuItems.add(item -> {
                item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.sdk_wrench));
                item.setTitle("Configure App");
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(item1 -> {
                    trackEvent("ConfigureApp", null);
                    safeCallOnParent(ValriVikActivity.class, activity -> activity.startGenericActivity(ConfigFragment.class, null, false, false));
                    return true;
                });
            });
        }

        // Asks the activity to rebuild its menu so the updated optionsMenuItems take effect.
        safeCallOnParent(ValriVikActivity.class, AppCompatActivity::invalidateOptionsMenu);
    }

    /**
     * The fixed name used for this screen.
     */
    @Override
    protected String provideScreenName() {
        return "/dashboard/settings";
    }

}
