/*
 * Renders dashboard plugin content in home-screen widgets. For each widget id it looks up the
 * plugin data stored under that id and requests the first template's content through a cached
 * service call. It then turns the response, or the failure, into a RemoteViews layout chosen by
 * status and template type and pushes it to the AppWidgetManager. A lazily created static storage
 * is shared by every entry point. Deleting a widget drops its entries from both stored maps, and
 * refreshOSWidget re-runs the update either for the widgets mapped to one plugin or for all of
 * them.
 */
package org.valrivik.plugin.dashboard.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.google.common.primitives.Ints;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javatuples.Pair;
import org.valrivik.platform.android.cache.CacheRefreshError;
import org.valrivik.platform.android.cache.ThriftyCacheUsageMode;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.errors.AuthenticationError;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.platform.android.utils.BitmapUtils;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.DateFormatUtils;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.plugin.dashboard.R;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginData;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetItem;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetTemplate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import rx.Observer;

import timber.log.Timber;

public class DashboardOsWidget extends AppWidgetProvider {

    /**
     * Static so that every provider instance and static entry point shares one storage object. It
     * is null until initializeStorageIfNeeded runs, and each public path calls that method before
     * touching the field.
     */
    private static DashboardStorage storage;

    /**
     * The storage maps are keyed by the widget id written as a decimal string, so id 42 looks up
     * "42". An id with no entry yields null, which getWidgetData renders as NOT_AVAILABLE.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        initializeStorageIfNeeded(context);
        DashboardPluginData widgetPluginData = storage.getWidgetPluginDataMap().get("" + appWidgetId);
        getWidgetData(context, widgetPluginData, appWidgetManager, appWidgetId);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is handled on its own; the data calls complete asynchronously and each one
        // updates only its own widget.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        initializeStorageIfNeeded(context);
        // Works on HashMap copies of both stored maps, then hands the edited copies to the
        // setters. Ids that were never stored are simply ignored by remove.
        Map<String, DashboardPluginData> updatedWidgetDataMap = new HashMap<>(storage.getWidgetPluginDataMap());
        Map<String, String> updatedWidgetToOsWidgetMap = new HashMap<>(storage.getWidgetIdForOsWidget());
        for (int widgetId : appWidgetIds) {
            updatedWidgetDataMap.remove("" + widgetId);
            updatedWidgetToOsWidgetMap.remove("" + widgetId);
        }
        storage.setWidgetPluginDataMap(updatedWidgetDataMap);
        storage.setWidgetIdForOsWidget(updatedWidgetToOsWidgetMap);
    }

    /**
     * Precondition: non-null plugin data must hold at least one widget template, because only
     * index 0 is read. A null value skips the network entirely and renders the not-available state
     * without a title bubble.
     */
    private static void getWidgetData(
            final Context context,
            final DashboardPluginData pluginData,
            final AppWidgetManager appWidgetManager,
            final int widgetAppId) {

        if (pluginData == null) {
            updateWidget(null, WidgetStatus.NOT_AVAILABLE, context, appWidgetManager, null, widgetAppId);
            return;
        }

        DashboardWidgetTemplate widget = pluginData.widgets.get(0); // only the first widget is used

        DashboardWidgetRequest request = new DashboardWidgetRequest.Builder().widgetId(widget.id).build();

        // The request info reports the template's variant and the fixed plugin id "dashboard" for
        // this call.
        ObservableThriftCall call = new ObservableThriftCall<>(
                context,
                () -> new DashboardServiceClient.GetWidgetDataCall(request, ValriVikWorker.getDummyCallback()),
                new ThriftRequestInfo() {
                    @Override
                    public String variant() {
                        return widget.variant;
                    }

                    @Override
                    public String pluginId() {
                        return "dashboard";
                    }
                },
                x -> false,
                request);
        // Each response the observer receives re-renders the widget, so a cached result and a
        // later fresh one can both be shown in turn.
        call.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, DashboardWidgetResponse.ADAPTER, false);
        call.setKeepInCacheCondition((Function<DashboardWidgetResponse, Boolean>) x -> true);
        // A cached file is used only while its age in milliseconds is below
        // DashboardMainWorker.DISK_CACHE_MAX_VALIDITY. For example, a file modified 10 s ago has
        // an age of 10000.
        call.setUseCachedObjectCondition((Function<File, Boolean>) x -> System.currentTimeMillis() - x.lastModified() < DashboardMainWorker.DISK_CACHE_MAX_VALIDITY);

        //noinspection Convert2Diamond
        call.subscribeToData(new Observer<DashboardWidgetResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A refresh failure that still carries a cached response is rendered as if the
                // cached data had just arrived, with no error shown.
                if (e instanceof CacheRefreshError) {
                    onNext((DashboardWidgetResponse) ((CacheRefreshError) e).getCached());
                } else {
                    // Authentication failures lead to a tap-to-login screen. Every other error
                    // leads to the generic error screen.
                    updateWidget(null, e instanceof AuthenticationError ? WidgetStatus.REQUIRE_AUTH : WidgetStatus.GENERIC_ERROR, context, appWidgetManager, pluginData, widgetAppId);
                }
            }

            @Override
            public void onNext(DashboardWidgetResponse dashboardWidgetResponse) {
                // A response with no items shows the server's noDataText instead of a template
                // layout.
                updateWidget(dashboardWidgetResponse, dashboardWidgetResponse.items.isEmpty() ? WidgetStatus.EMPTY_WIDGET : WidgetStatus.AVAILABLE, context, appWidgetManager, pluginData, widgetAppId);
            }
        });

    }

    /**
     * Only AVAILABLE renders a template-specific layout. Every other status uses the shared
     * common-parts layout with a centred message.
     */
    public enum WidgetStatus {
        AVAILABLE,
        NOT_AVAILABLE,
        EMPTY_WIDGET,
        REQUIRE_AUTH,
        GENERIC_ERROR;
    }

    /**
     * Builds and pushes the whole RemoteViews for one widget. pluginData may be null only for
     * NOT_AVAILABLE; REQUIRE_AUTH and the AVAILABLE branch read the template from it. response is
     * read only for EMPTY_WIDGET and AVAILABLE.
     */
    public static void updateWidget(DashboardWidgetResponse response, WidgetStatus status, Context context, AppWidgetManager appWidgetManager, DashboardPluginData pluginData, int appWidgetId){

        DashboardWidgetTemplate widget = pluginData != null ? pluginData.widgets.get(0) : null;
        GlobalContext globalContext = (GlobalContext) context.getApplicationContext();
        boolean darkMode = globalContext.isDark();
        boolean debugMode = globalContext.getModel().getWidgetDebugEnabled();
        // The current local time in the short localized style; it is appended to the title bubble
        // only when widget debugging is enabled.
        String debugTimeInfo = LocalDateTime.now().format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withLocale(globalContext.getCurrentLocale()));

        RemoteViews rv;

        if (status != WidgetStatus.AVAILABLE) {

            String textTobeDisplayed = null;
            String intentUrl = null;

            rv = new RemoteViews(context.getPackageName(), org.valrivik.plugin.dashboard.R.layout.dashboard_widget_common_parts);

            rv.setViewVisibility(org.valrivik.plugin.dashboard.R.id.dashboard_widget_login_and_error_layout, View.VISIBLE);
            rv.setViewVisibility(R.id.dashboard_widget_center_button, View.GONE);
            // The title row is hidden for NOT_AVAILABLE, since there is then no plugin data to
            // fill it.
            rv.setViewVisibility(org.valrivik.plugin.dashboard.R.id.widget_title_layout, status == WidgetStatus.NOT_AVAILABLE ? View.GONE: View.VISIBLE);

            switch (status) {

                case REQUIRE_AUTH:
                    textTobeDisplayed = context.getString(R.string.dashboard_tap_to_login);
                    // Login opens the authentication plugin for the same variant as the widget
                    // template.
                    intentUrl = ClientUriUtils.createPluginUri(context, "authentication", widget.variant, "login", null);
                    break;
                case EMPTY_WIDGET:
                    textTobeDisplayed = response.noDataText;
                    break;
                case GENERIC_ERROR:
                    // On a generic error, tapping the widget opens the dashboard's show page.
                    String urlToFallback = ClientUriUtils.createPluginUri(context, "dashboard", null, "show", null);
                    textTobeDisplayed = context.getString(R.string.sdk_error);
                    intentUrl = urlToFallback;
                    break;
                case NOT_AVAILABLE:
                    textTobeDisplayed = context.getString(R.string.dashboard_widget_not_available);
                    break;

            }

            // NOT_AVAILABLE and EMPTY_WIDGET leave intentUrl null, so the widget gets no tap
            // action in those states.
            if (intentUrl != null){
                addOnClickListener(context, rv, intentUrl, R.id.dashboard_widget_layout);
            }

            rv.setTextViewText(org.valrivik.plugin.dashboard.R.id.dashboard_widget_center_text, textTobeDisplayed);
        } else {
            // The template's type string selects the layout. Any type not listed here falls to
            // default and is shown as a generic error.
            switch (widget.type) {
                case "BUTTONS":
                    rv = new RemoteViews(context.getPackageName(), R.layout.dashboard_widget_buttons);
                    // The layout has four fixed slots fed by item indices 0 to 3. Items past the
                    // fourth are not shown, and slots with no item are hidden.
                    setupButtonWidget(context, appWidgetId, rv, R.id.dashboard_widget_button_layout_1, R.id.dashboard_button_widget_background_image_view_1, R.id.dashboard_button_widget_thumbnail_1, R.id.dashboard_button_widget_title_1, widget, response.items, darkMode, 0);
                    setupButtonWidget(context, appWidgetId, rv, R.id.dashboard_widget_button_layout_2, R.id.dashboard_button_widget_background_image_view_2, R.id.dashboard_button_widget_thumbnail_2, R.id.dashboard_button_widget_title_2, widget, response.items, darkMode, 1);
                    setupButtonWidget(context, appWidgetId, rv, R.id.dashboard_widget_button_layout_3, R.id.dashboard_button_widget_background_image_view_3, R.id.dashboard_button_widget_thumbnail_3, R.id.dashboard_button_widget_title_3, widget, response.items, darkMode, 2);
                    setupButtonWidget(context, appWidgetId, rv, R.id.dashboard_widget_button_layout_4, R.id.dashboard_button_widget_background_image_view_4, R.id.dashboard_button_widget_thumbnail_4, R.id.dashboard_button_widget_title_4, widget, response.items, darkMode, 3);
                    break;
                case "BALANCE":
                    rv = new RemoteViews(context.getPackageName(), R.layout.dashboard_widget_balance);
                    // Empties the transaction wrapper so it holds only the rows added below.
                    rv.removeAllViews(R.id.dashboard_balance_widget_transaction_wrapper);

                    DecimalFormat moneyFormatter = globalContext.getMoneyFormatter();

                    // The first item supplies the headline title and balance, and every later item
                    // becomes one transaction row in order.
                    boolean first = true;
                    for (DashboardWidgetItem responseItem : response.items) {
                        if (first){
                            rv.setTextViewText(R.id.dashboard_balance_widget_title, responseItem.title);
                            if (responseItem.amount != null) {
                                String balance = moneyFormatter.format(responseItem.amount);
                                // Only the number part is doubled in size and made bold; the space
                                // and the currency label keep the normal style. For a formatted
                                // "120.00" the spans cover the first 6 characters.
                                SpannableString balanceSpannable = new SpannableString(balance + " " + context.getString(R.string.sdk_currency));
                                balanceSpannable.setSpan(new RelativeSizeSpan(2f), 0, balance.length(), 0);
                                balanceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, balance.length(), 0);
                                rv.setTextViewText(R.id.dashboard_balance_widget_value, balanceSpannable);
                            }
                            first = false;
                        } else {
                            // add transactions
                            RemoteViews transactionRv = new RemoteViews(context.getPackageName(), R.layout.dashboard_widget_balance_transaction);
                            transactionRv.setTextViewText(R.id.dashboard_balance_widget_transaction_title, responseItem.title);
                            transactionRv.setTextViewText(R.id.dashboard_balance_widget_transaction_subtitle, responseItem.subtitle);
                            String price = "";
                            // Strictly positive amounts get a leading "+" and green text. Zero and
                            // negative amounts keep the formatter's output and the layout's
                            // colour, and a null amount shows an empty value.
                            if (responseItem.amount != null && responseItem.amount > 0) {
                                price = "+";
                                transactionRv.setTextColor(R.id.dashboard_balance_widget_transaction_value, ContextCompat.getColor(context, R.color.positive_number_green_color));
                            }
                            transactionRv.setTextViewText(R.id.dashboard_balance_widget_transaction_value, responseItem.amount != null ? price + moneyFormatter.format(responseItem.amount) : price);
                            rv.addView(R.id.dashboard_balance_widget_transaction_wrapper, transactionRv);
                        }
                    }
                    break;
                case "PICTURE":

                    rv = new RemoteViews(context.getPackageName(), R.layout.dashboard_widget_picture);
                    // Only the first item is shown. The list cannot be empty here, because an
                    // empty list was already turned into EMPTY_WIDGET.
                    DashboardWidgetItem responseItem = response.items.get(0);
                    // Passing true makes the image fill the widget's size with rounded corners,
                    // unlike the button thumbnails.
                    loadWidgetThumbnail(context, responseItem.thumbnailId, widget, rv, R.id.dashboard_picture_widget_thumbnail, appWidgetId, true);
                    rv.setTextViewText(R.id.dashboard_picture_widget_title, responseItem.title);
                    rv.setTextViewText(R.id.dashboard_picture_widget_subtitle, responseItem.subtitle);
                    addOnClickListener(context, rv, responseItem.onTapUrl, R.id.dashboard_picture_widget_thumbnail);
                    break;
                case "LIST":
                    rv = new RemoteViews(context.getPackageName(), R.layout.dashboard_widget_list);
                    rv.removeAllViews(R.id.dashboard_widget_main_layout);
                    for (DashboardWidgetItem item : response.items) {
                        RemoteViews irv = new RemoteViews(context.getPackageName(), R.layout.dashboard_widget_list_cell);
                        irv.setTextViewText(R.id.dashboard_list_widget_title, item.title);
                        irv.setTextViewText(R.id.dashboard_list_widget_sub, item.subtitle);
                        irv.setTextViewText(R.id.dashboard_list_widget_time, DateFormatUtils.formatDateTime(context, item.timestamp, true));
                        // The dot glyph depends on the API level: below Android M a diamond is
                        // used instead of a circle.
                        String dot = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? "◆" : "⬤";
                        SpannableString dotSpan = new SpannableString(dot);
                        // OR-ing with 0xff000000 forces full opacity onto the item's colour, so
                        // 0x3366cc becomes 0xff3366cc. Dark mode picks darkModeColor instead.
                        dotSpan.setSpan(new ForegroundColorSpan(0xff000000 | (darkMode ? item.darkModeColor : item.color)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        irv.setTextViewText(R.id.dashboard_list_widget_dot, dotSpan);

                        addOnClickListener(context, irv, item.onTapUrl, R.id.dashboard_list_widget_layout);
                        rv.addView(R.id.dashboard_widget_main_layout, irv);
                    }
                    break;
                default:
                    // The error call below takes the non-AVAILABLE branch and never reaches this
                    // switch again, so it recurses only once. The return then skips the final
                    // push, which that call has already done.
                    Timber.e(new RuntimeException("Unknown widget type"));
                    // re-call this function to display the generic error
                    updateWidget(null, WidgetStatus.GENERIC_ERROR, context, appWidgetManager, pluginData, appWidgetId);
                    return;
            }
        }

        // The title bubble is set for every status that has plugin data. The debug suffix starts
        // with a space so it sits apart from the plugin name.
        setupWidgetBubbleTitle(context, rv, pluginData, appWidgetId, debugMode ? " " + debugTimeInfo : "");

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Does nothing when plugin data is null, so the title views keep their layout defaults.
     * Otherwise it sets the plugin icon, the localized name plus suffix, and a tap action opening
     * the plugin's uri.
     */
    private static void setupWidgetBubbleTitle(Context context, RemoteViews rv, DashboardPluginData pluginData, int appWidgetId, String debugTimeInfo) {
        if (pluginData == null) {
            return;
        }
        // plugin icon
        loadPluginIcon(context, pluginData.pluginId, rv, R.id.dashboard_widget_plugin_icon, appWidgetId);
        rv.setTextViewText(R.id.dashboard_widget_bubble_title, pluginData.localizedName + debugTimeInfo);
        addOnClickListener(context, rv, pluginData.uri, R.id.dashboard_widget_bubble_title_wrapper);
    }

    /**
     * Fills one button slot from items[index]. INVISIBLE rather than GONE keeps the empty slot's
     * space, so with 2 items slots 2 and 3 are hidden while 0 and 1 stay in place.
     */
    private static void setupButtonWidget(Context context, int appWidgetId, RemoteViews rv, int wrapperId, int backgroundImageId, int thumbnailId, int titleId, DashboardWidgetTemplate widget, List<DashboardWidgetItem> items, boolean darkMode, int index) {
        if (items.size() <= index) {
            rv.setViewVisibility(wrapperId, View.INVISIBLE);
            return;
        }

        DashboardWidgetItem item = items.get(index);
        rv.setTextViewText(titleId, item.title);
        rv.setViewVisibility(backgroundImageId, View.VISIBLE);

        // Calls ImageView.setColorFilter by reflection to tint the background image with the
        // item's opaque colour.
        rv.setInt(backgroundImageId, "setColorFilter", 0xff000000 | (darkMode ? item.darkModeColor : item.color));
        addOnClickListener(context, rv, item.onTapUrl, wrapperId);

        // load image (potentially asynchronously)
        loadWidgetThumbnail(context, item.thumbnailId, widget, rv, thumbnailId, appWidgetId, false);
    }

    /**
     * A null thumbnailId loads nothing and leaves the view as the layout defines it. Otherwise the
     * image URI is the variant's dashboard base with action, widget_id and thumbnail_id query
     * parameters.
     */
    private static void loadWidgetThumbnail(Context context, String thumbnailId, DashboardWidgetTemplate widget, RemoteViews rv, int viewId, int appWidgetId, boolean isPicture) {

        if (thumbnailId == null) {
            return;
        }

        Uri imageUri = buildPicassoRawUri(widget.variant)
                .appendQueryParameter("action", "get_widget_thumbnail")
                .appendQueryParameter("widget_id", widget.id)
                .appendQueryParameter("thumbnail_id", thumbnailId)
                .build();

        RequestCreator requestCreator = ValriVikActivity.createOrGetPicasso(context).load(imageUri);

        if (isPicture) {
            // The target size is the widget's current size in pixels; centerCrop fills it while
            // keeping the aspect ratio, and the corners are rounded by 16 dp.
            Pair<Integer, Integer> targetSize = getWidgetDimensions(context, appWidgetId);
            requestCreator
                    // this preserves original aspect ratio
                    .centerCrop()
                    .resize(targetSize.getValue0(), targetSize.getValue1())
                    .transform(BitmapUtils.createRoundedCornerTransformation(DisplayUtils.dp2px(context.getResources().getDisplayMetrics().density, 16)));
        }

        // Picasso pushes the loaded image into this widget id by itself, which can happen after
        // updateWidget has already called updateAppWidget.
        requestCreator.into(rv, viewId, new int[]{appWidgetId});
    }

    /**
     * The plugin icon URI has no variant segment and is identified only by plugin_id.
     */
    private static void loadPluginIcon(Context context, String pluginId, RemoteViews rv, int viewId, int appWidgetId) {
        Uri imageUri = buildPicassoRawUri(null)
                .appendQueryParameter("action", "get_plugin_icon")
                .appendQueryParameter("plugin_id", pluginId)
                .build();
        ValriVikActivity.createOrGetPicasso(context).load(imageUri).into(rv, viewId, new int[]{appWidgetId});
    }

    /**
     * Returns a builder that callers extend with query parameters. With variant "v" the path is
     * /v/dashboard; with null it is just /dashboard.
     */
    public static Uri.Builder buildPicassoRawUri(String variant) {
        Uri.Builder uri = new Uri.Builder().scheme("https");

        uri.authority("dummy.valrivik.org");

        if (variant != null) {
            uri.appendPath(variant);
        }

        uri.appendPath("dashboard");

        return uri;
    }

    /**
     * A null URL leaves the view without a tap action. FLAG_IMMUTABLE is added from Android M up.
     * Every intent uses request code 0, so PendingIntents are told apart by their data URI, and
     * views with the same URL share one.
     */
    private static void addOnClickListener(Context context, RemoteViews rv, String intentUrl, int viewId) {
        if (intentUrl == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));
        int mutableFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mutableFlag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, mutableFlag);
        rv.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Any change to the widget's options, such as a resize, triggers a full re-fetch and
     * re-render, which the PICTURE template needs because it sizes its image to the widget.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * In portrait the widget's minimum width is paired with its maximum height; in landscape the
     * maximum width is paired with the minimum height. Missing options read as 0 dp. The dp values
     * are converted to pixels with the display density.
     */
    public static Pair<Integer, Integer> getWidgetDimensions(Context context, int appWidgetId) {
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int widthDp = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId).getInt(portrait ? AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
        int heightDp = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId).getInt(portrait ? AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
        int width = DisplayUtils.dp2px(context.getResources().getDisplayMetrics().density, widthDp);
        int height = DisplayUtils.dp2px(context.getResources().getDisplayMetrics().density, heightDp);
        return new Pair<>(width, height);
    }

    /**
     * Synchronized so that concurrent first calls create the storage only once.
     */
    private static synchronized void initializeStorageIfNeeded(Context context) {
        if (storage == null) {
            storage = GlobalContext.createOrGetStorage(context, null, DashboardStorage.class, new Bundle());
        }
    }

    /**
     * A null pluginId refreshes every widget of this provider. Otherwise only widgets whose stored
     * plugin id equals it are refreshed; for example, the map {"7":"news","9":"mail"} with "mail"
     * selects [9]. A throwaway provider instance is created only to run onUpdate.
     */
    public static void refreshOSWidget(Context context, String pluginId) {
        initializeStorageIfNeeded(context);
        Map<String, String> map = storage.getWidgetIdForOsWidget();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] thisWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, DashboardOsWidget.class));
        List<Integer> res = Stream.of(Ints.asList(thisWidgetIds))
                .filter(itm -> map.get("" + itm) != null && map.get("" + itm).equals(pluginId)).collect(Collectors.toList());
        DashboardOsWidget dashboardOsWidget = new DashboardOsWidget();
        dashboardOsWidget.onUpdate(context, appWidgetManager, pluginId != null ? Ints.toArray(res) : thisWidgetIds);
    }
}
