package org.valrivik.plugin.communication.android;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.valrivik.platform.android.core.GenericCallFragment;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikWebView;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ServerResponseWrapper;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.ui.RecyclerViewMarginDecorator;
import org.valrivik.platform.android.utils.ButtonUtils;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.platform.android.utils.IOUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.platform.android.utils.TrackingProgressOption;
import org.valrivik.plugin.communication.R;
import org.valrivik.plugin.communication.android.io.DownloadMessageCall;
import org.valrivik.plugin.communication.android.utils.GetMessageResponseState;
import org.valrivik.plugin.communication.thrift.CommButtonStyle;
import org.valrivik.plugin.communication.thrift.CommEntryIdRequest;
import org.valrivik.plugin.communication.thrift.CommMessageFolder;
import org.valrivik.plugin.communication.thrift.CommMessagePropertiesRequest;
import org.valrivik.plugin.communication.thrift.CommMessageReply;
import org.valrivik.plugin.communication.thrift.CommMessageStatus;
import org.valrivik.plugin.communication.thrift.CommStatusReply;
import org.valrivik.plugin.communication.thrift.CommTappableText;
import org.valrivik.plugin.communication.thrift.CommThumbnailStyle;
import org.valrivik.plugin.communication.thrift.CommunicationServiceClient;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class CommunicationMessageFragment extends ValriVikFragment {
    private static final String ARG_MESSAGE_ID = "MESSAGE_ID";
    private static final String ARG_WAS_READ = "WAS_READ";
    private static final String STATE_RECYCLER_VIEW = "RECYCLER_VIEW";
    private static final String REQUEST_KEY_CHANGE_STATUS = "CHANGE_STATUS";

    private static final int CELL_TYPE_MESSAGE_HEADER = 0;
    private static final int CELL_TYPE_MESSAGE_BODY = 1;
    private static final int CELL_TYPE_MESSAGE_INFO = 2;
    private static final int CELL_TYPE_PROGRESS_BAR = 3;
    private static final int CELL_TYPE_MESSAGE_BUTTONS = 4;
    private static final int CELL_TYPE_MESSAGE_TITLE = 5;
    private static final int CELL_TYPE_SEPARATOR = 6;

    private CommunicationMainWorker worker;

    private RecyclerView recyclerView;
    private ColorfulSwipeRefreshLayout pullRefreshLayout;

    private ServerResponseWrapper<CommMessageReply, GetMessageResponseState> responseWrapper;
    private final CompositeSubscription messageInfoSubscriptions = new CompositeSubscription();
    private final CompositeSubscription messageBodySubscriptions = new CompositeSubscription();

    private HashMap<String, String> blobIdMessageSnippetMap = new HashMap<>();
    private Picasso picasso;

    private String messageId = null;
    private boolean wasRead = false;

    public static void openMessage(ValriVikFragment fragment, String messageId, CommMessageStatus commMessageStatus) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE_ID, messageId);
        args.putBoolean(ARG_WAS_READ, commMessageStatus == CommMessageStatus.READ);
        fragment.safeCallOnParent(ValriVikActivity.class, activity -> activity.startGenericActivity(CommunicationMessageFragment.class, args, false, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worker = createOrGetWorker(this, CommunicationMainWorker.class);
        picasso = getPicasso();

        Bundle args = getArguments();
        Uri deepLink = args.getParcelable("DATA_URI");
        if (deepLink != null && deepLink.getQueryParameter("id") != null) {
            messageId = deepLink.getQueryParameter("id");
        }

        wasRead = args.getBoolean(ARG_WAS_READ, false);

        if (messageId == null) {
            messageId = args.getString(ARG_MESSAGE_ID);
        }

        setHasOptionsMenu(true);
        safeCallOnParent(ValriVikActivity.class, a -> a.setTitle(""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        int px = DisplayUtils.dp2px(getContext().getResources().getDisplayMetrics().density, 5);
        recyclerView.addItemDecoration(new RecyclerViewMarginDecorator(px));

        pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        pullRefreshLayout.addView(recyclerView);
        pullRefreshLayout.setEnabled(false);

        RecyclerAdapter<RecyclerItem> adapter = new RecyclerAdapter<>(
                new CellDefiner<>(
                        Baker.of(R.layout.communication_message_header),
                        (item, view) -> {
                            ImageView expandToggle = view.findViewById(R.id.communication_toggle_expand);
                            expandToggle.setImageResource(item.messageWrapper.messageInfoExpanded
                                    ? R.drawable.sdk_expand_less
                                    : R.drawable.sdk_expand_more);
                            expandToggle.setVisibility(item.messageWrapper.messageCollapsed
                                    ? View.INVISIBLE // Hide on messages that are not clickable
                                    : View.VISIBLE);

                            RelativeLayout subtitleWrapper = view.findViewById(R.id.communication_subtitle_wrapper);
                            subtitleWrapper.setOnClickListener(v -> expandReceiver(item.messageWrapper, expandToggle, view));
                            subtitleWrapper.setClickable(!item.messageWrapper.messageCollapsed);

                            String subtitleText = item.messageWrapper.messageCollapsed
                                    ? getAndCacheMessageSnippet(item.messageWrapper.messageDetails.bodyBlobId)
                                    : item.messageWrapper.messageDetails.subtitle;
                            ((TextView) view.findViewById(R.id.communication_subtitle)).setText(subtitleText);

                            view.findViewById(R.id.communication_message_wrapper).setOnClickListener(v -> {
                                item.messageWrapper.messageCollapsed = !item.messageWrapper.messageCollapsed;
                                trackEvent(item.messageWrapper.messageCollapsed ? "CollapseMessage" : "ExpandMessage", null);
                                rebuildRecyclerItems();
                            });

                            ((TextView) view.findViewById(R.id.communication_message_sender)).setText(item.messageWrapper.messageDetails.sender.text);
                            ((TextView) view.findViewById(R.id.communication_relative_time)).setText(DateUtils.getRelativeTimeSpanString(item.messageWrapper.messageDetails.timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

                            ImageView thumbnail = view.findViewById(R.id.communication_message_thumbnail);
                            CardView thumbnailWrapper = view.findViewById(R.id.communication_message_thumbnail_card);
                            thumbnailWrapper.setRadius(DisplayUtils.dp2px(getContext().getResources().getDisplayMetrics().density, item.messageWrapper.messageDetails.thumbnailStyle == CommThumbnailStyle.CIRCLE ? 25 : 5));
                            thumbnailWrapper.setVisibility(item.messageWrapper.messageDetails.thumbnailStyle == CommThumbnailStyle.NONE ? View.GONE : View.VISIBLE);
                            thumbnailWrapper.setOnClickListener(e -> {
                                trackEvent("ShowSenderFromThumbnail", item.messageWrapper.messageDetails.sender.text);
                                safeCallOnParent(
                                        ValriVikActivity.class,
                                        a -> a.openUrl(item.messageWrapper.messageDetails.sender.url)
                                );
                            });
                            if (item.messageWrapper.messageDetails.thumbnailId != null && item.messageWrapper.messageDetails.thumbnailStyle != CommThumbnailStyle.NONE) {
                                thumbnail.setBackgroundColor(Color.TRANSPARENT);
                                ThemeUtils.setImageTint(getContext(), thumbnail, Color.TRANSPARENT);
                                //noinspection SuspiciousNameCombination
                                thumbnail.setPadding(0, 0, 0, 0);
                                int size = thumbnail.getLayoutParams().width;

                                Uri uri = buildPicassoRawUri()
                                        .appendQueryParameter("action", "get_thumbnail")
                                        .appendQueryParameter("id", item.messageWrapper.messageDetails.thumbnailId)
                                        .appendQueryParameter("size", "SMALL")
                                        .build();

                                picasso.load(uri)
                                        .error(R.drawable.sdk_transparent)
                                        .placeholder(R.drawable.sdk_transparent)
                                        .centerCrop()
                                        .resize(size, size)
                                        .into(thumbnail);
                            } else {
                                thumbnail.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lighter_gray));
                                ThemeUtils.setImageTint(getContext(), thumbnail, R.color.foreground_color);
                                int px1 = DisplayUtils.dp2px(getContext().getResources().getDisplayMetrics().density, 8);
                                //noinspection SuspiciousNameCombination
                                thumbnail.setPadding(px1, px1, px1, px1);
                                thumbnail.setImageResource(R.drawable.communication_group);
                            }
                        }
                )
        );

        adapter.setCellDefinerForType(
                CELL_TYPE_MESSAGE_BODY,
                new CellDefiner<>(
                        parent -> new ValriVikWebView(this, null, true, isDark),
                        (item, view) -> {
                            WebView webView = (WebView) view;
                            webView.getSettings().setJavaScriptEnabled(true);

                            String filePath = CommunicationMainWorker.getMessageBlobPath(getContext(), item.messageWrapper.messageDetails.bodyBlobId, false);
                            String htmlBody = "<!DOCTYPE html><html><head>\n" +
                                    "<meta charset='UTF-8'>" +
                                    "<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0;'>\n" +
                                    "<style type=\"text/css\">" +
                                    ":root { color-scheme: light dark;}\n" +
                                    "a {color: " + ThemeUtils.colorToHex(ThemeUtils.getThemeAccentColor(getContext())) + ";}\n" +
                                    "</style>\n" +
                                    "</head><body id='CommPlatformMessageBodyWrapper'>\n";
                            try {
                                htmlBody += IOUtils.fromStream(new FileInputStream(filePath), StandardCharsets.UTF_8);
                                htmlBody += "<script src=\"https://backend.campusapp.example/backend/flip_colors.js\"></script></body></html>";
                            } catch (IOException e) {
                                Timber.e(e, "Failed to read " + filePath);
                                htmlBody = "";
                            }

                            webView.loadDataWithBaseURL("https://backend.campusapp.example/", htmlBody, "text/html", "UTF-8", null);
                        }
                )
        );

        adapter.setCellDefinerForType(
                CELL_TYPE_MESSAGE_INFO,
                new CellDefiner<>(
                        Baker.of(R.layout.communication_message_info),
                        (item, view) -> {
                            ((TextView) view.findViewById(R.id.communication_title_holder)).setText(item.messageWrapper.messageDetails.title);
                            boolean hideTitle = item.messageWrapper.messageDetails.title.equals(responseWrapper.getState().title);
                            view.findViewById(R.id.communication_title_wrapper).setVisibility(hideTitle ? View.GONE : View.VISIBLE);

                            TextView sender = view.findViewById(R.id.communication_sender_holder);
                            sender.setText(item.messageWrapper.messageDetails.sender.text);
                            sender.setOnClickListener(e -> {
                                trackEvent("ShowSenderFromInfo", item.messageWrapper.messageDetails.sender.text);
                                safeCallOnParent(
                                        ValriVikActivity.class,
                                        a -> a.openUrl(item.messageWrapper.messageDetails.sender.url)
                                );
                            });

                            LinearLayout addresseesHolder = view.findViewById(R.id.communication_addressees_holder);
                            addresseesHolder.removeAllViews();
                            for (CommTappableText addressee : item.messageWrapper.messageDetails.addressees) {
                                TextView addresseeView = new TextView(getContext());
                                addresseeView.setText(addressee.text);
                                addresseeView.setOnClickListener(e -> {
                                    trackEvent("ShowAddressee", addressee.text);
                                    safeCallOnParent(
                                            ValriVikActivity.class,
                                            a -> a.openUrl(addressee.url)
                                    );
                                });
                                addresseesHolder.addView(addresseeView);
                            }

                            ((TextView) view.findViewById(R.id.communication_date_holder)).setText(DateFormat.format("EEE, d MMM yyyy HH:mm", item.messageWrapper.messageDetails.timestamp));

                        }
                )
        );

        adapter.setCellDefinerForType(
                CELL_TYPE_PROGRESS_BAR,
                new CellDefiner<>(Baker.of(R.layout.sdk_2_progress_bar),
                        (item, view) -> fetchMessageBody((ProgressBar) view, item.messageWrapper.messageDetails.bodyBlobId)
                )
        );

        adapter.setCellDefinerForType(
                CELL_TYPE_MESSAGE_BUTTONS,
                new CellDefiner<>(
                        Baker.of(R.layout.communication_buttons),
                        (item, view) -> {
                            LinearLayout buttonWrapper = (LinearLayout) view;
                            buttonWrapper.setGravity(Gravity.CENTER);
                            buttonWrapper.removeAllViews();

                            List<List<CommTappableText>> specialButtonGroups = groupSpecialButtons(item.buttons);
                            for (List<CommTappableText> buttonGroup : specialButtonGroups) {
                                LinearLayout groupContainer = new LinearLayout(getContext());
                                for (CommTappableText button : buttonGroup) {
                                    final MaterialButton buttonView;
                                    if (button.icon != null) {
                                        switch (button.icon) {
                                            case REPLY:
                                                buttonView = ButtonUtils.createButton(getContext(), Color.WHITE, ThemeUtils.getThemeAccentColor(getContext()), button.text, false, 1, R.drawable.sdk_reply, Color.WHITE);
                                                break;
                                            case FORWARD:
                                                buttonView = ButtonUtils.createButton(getContext(), Color.WHITE, ThemeUtils.getThemeAccentColor(getContext()), button.text, false, 1, R.drawable.sdk_forward_curved, Color.WHITE);
                                                break;
                                            case REPLY_ALL:
                                                buttonView = ButtonUtils.createButton(getContext(), Color.WHITE, ThemeUtils.getThemeAccentColor(getContext()), button.text, false, 1, R.drawable.sdk_reply_all, Color.WHITE);
                                                break;
                                            case ATTACHMENT:
                                                buttonView = ButtonUtils.createButton(getContext(), Color.WHITE, ThemeUtils.getThemeAccentColor(getContext()), button.text, false, 1, R.drawable.sdk_attachement, Color.WHITE);
                                                break;
                                            default:
                                                Timber.e("Unknwon comm button icon");
                                                continue;
                                        }
                                    } else {
                                        switch (button.style == null ? CommButtonStyle.SECONDARY_ACTION : button.style) {
                                            case PRIMARY_ACTION:
                                                buttonView = ButtonUtils.createButton(getContext(), Color.WHITE, ThemeUtils.getThemeAccentColor(getContext()), button.text, true, 1);
                                                break;
                                            case SECONDARY_ACTION:
                                                buttonView = ButtonUtils.createButton(getContext(), ThemeUtils.getThemeAccentColor(getContext()), Color.WHITE, button.text, true, 1);
                                                break;
                                            case WARNING_ACTION:
                                                buttonView = ButtonUtils.createButton(getContext(), Color.RED, Color.WHITE, button.text, true, 1);
                                                break;
                                            default:
                                                Timber.e("Unknwon comm button style");
                                                continue;
                                        }
                                    }

                                    if (button.url != null) {
                                        buttonView.setOnClickListener((b) -> {
                                            trackEvent("SpecialButton", button.text);
                                            safeCallOnParent(
                                                    ValriVikActivity.class,
                                                    a -> a.openUrl(button.url)
                                            );
                                        });
                                    }
                                    groupContainer.addView(buttonView);
                                }
                                if (groupContainer.getChildCount() > 1) {
                                    hideTextIfNeeded(groupContainer);
                                }
                                buttonWrapper.addView(groupContainer);
                            }
                        }
                )
        );

        adapter.setCellDefinerForType(
                CELL_TYPE_MESSAGE_TITLE,
                new CellDefiner<>(
                        Baker.of(R.layout.communication_message_title),
                        (item, view) -> ((TextView) view.findViewById(R.id.communication_message_title)).setText(item.title)
                )
        );

        adapter.setCellDefinerForType(
                CELL_TYPE_SEPARATOR,
                new CellDefiner<>(
                        Baker.of(R.layout.sdk_line_separator)
                )
        );

        adapter.setViewTypeMapper(item -> item.cellType);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (savedInstanceState != null) {
            Parcelable recyclerViewState = savedInstanceState.getParcelable(STATE_RECYCLER_VIEW);
            recyclerView.postDelayed(() -> recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState), 300);
        }

        return pullRefreshLayout;
    }

    private String getAndCacheMessageSnippet(String messageBlobId) {
        String ret = blobIdMessageSnippetMap.get(messageBlobId);
        if (ret == null) {
            String blobPath = CommunicationMainWorker.getMessageBlobPath(getContext(), messageBlobId, false);
            try {
                ret = IOUtils.fromStream(new FileInputStream(blobPath), StandardCharsets.UTF_8);
                ret = StringUtils.fromHtml(ret).toString().replace("\n", " ");
                // Limit the snippet to at most 1024 chars
                ret = ret.substring(0, Math.min(ret.length(), 1024));
                blobIdMessageSnippetMap.put(messageBlobId, ret);
            } catch (IOException e) {
                Timber.e(e, "Failed to read " + blobPath);
            }
        }

        return ret;
    }

    private void expandReceiver(GetMessageResponseState.MessageWrapper messageWrapper, ImageView expandToggle, View view) {
        RecyclerAdapter adapter = (RecyclerAdapter) recyclerView.getAdapter();

        int receiverInfoPosition = recyclerView.getChildAdapterPosition(view) + 1;
        if (messageWrapper.messageInfoExpanded) {
            messageWrapper.messageInfoExpanded = false;
            trackEvent("CollapseInfo", null);
            expandToggle.setImageResource(R.drawable.sdk_expand_more);
            adapter.onItemDismiss(receiverInfoPosition);
        } else {
            messageWrapper.messageInfoExpanded = true;
            trackEvent("ExpandInfo", null);
            expandToggle.setImageResource(R.drawable.sdk_expand_less);
            adapter.onItemAdd(receiverInfoPosition, new RecyclerItem(CELL_TYPE_MESSAGE_INFO, messageWrapper, null));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_RECYCLER_VIEW, recyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        safeCallOnParent(ValriVikActivity.class, activity -> activity.setupGenericCallHandler(REQUEST_KEY_CHANGE_STATUS, new GenericCallHandler<CommStatusReply>() {
            @Override
            public void onResponse(Bundle resultBundle, CommStatusReply unwrappedResponse) {
                String refreshUri = ClientUriUtils.createPluginUri(activity, "communication", null, "refreshFolder", null);
                activity.openUrl(refreshUri);
                goBack();
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessageInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        messageInfoSubscriptions.clear();
        messageBodySubscriptions.clear();
    }

    private void getMessageInfo() {
        messageInfoSubscriptions.clear();
        CommEntryIdRequest commEntryIdRequest = new CommEntryIdRequest.Builder()
                .entryId(messageId)
                .build();

        ObservableThriftCall<CommMessageReply> call = worker.methodCall(CommunicationServiceClient.GetCommMessageCall.class, commEntryIdRequest);

        ValriVikFragment.RequestObserver<CommMessageReply> observer = new ValriVikFragment.RequestObserver<CommMessageReply>() {

            @Override
            public void onErrorRetry() {
                getMessageInfo();
            }

            @Override
            public void onNext(ServerResponseWrapper<CommMessageReply, ?> responseWrapper) {
                super.onNext(responseWrapper);

                ServerResponseWrapper<CommMessageReply, GetMessageResponseState> oldResponseWrapper = CommunicationMessageFragment.this.responseWrapper;

                CommunicationMessageFragment.this.responseWrapper = (ServerResponseWrapper<CommMessageReply, GetMessageResponseState>) responseWrapper;
                if (CommunicationMessageFragment.this.responseWrapper.getState() == null) {
                    CommunicationMessageFragment.this.responseWrapper.setState(oldResponseWrapper != null
                            ? oldResponseWrapper.getState()
                            : new GetMessageResponseState(CommunicationMessageFragment.this.responseWrapper.getWrappedResponse()));
                    if (!wasRead && oldResponseWrapper == null) {
                        // Refresh the folder list when an unread message is first loaded
                        safeCallOnParent(
                                ValriVikActivity.class,
                                a -> a.openUrl(ClientUriUtils.createPluginUri(a, "communication", null, "refreshFolder", null))
                        );
                    }
                }

                if (oldResponseWrapper == null) {
                    rebuildRecyclerItems();
                }
                buildOptionsMenu();
            }
        };

        // Subscribe
        messageInfoSubscriptions.add(call.subscribeToData(observer));
        messageInfoSubscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall
                .getGlueFor(pullRefreshLayout)));
    }

    private void rebuildRecyclerItems() {
        GetMessageResponseState state = responseWrapper.getState();
        List<RecyclerItem> items = new ArrayList<>();

        items.add(new RecyclerItem(CELL_TYPE_MESSAGE_TITLE, null, null, state.title));
        boolean first = true;
        boolean downloadStarted = false;
        for (GetMessageResponseState.MessageWrapper message : state.messages) {
            if (!first) {
                items.add(new RecyclerItem(CELL_TYPE_SEPARATOR, null, null));
            }
            first = false;

            items.add(new RecyclerItem(CELL_TYPE_MESSAGE_HEADER, message, null));

            if (!message.messageCollapsed) {
                if (message.messageInfoExpanded) {
                    items.add(new RecyclerItem(CELL_TYPE_MESSAGE_INFO, message, null));
                }
                String blobPath = CommunicationMainWorker.getMessageBlobPath(getContext(), message.messageDetails.bodyBlobId, false);
                if (new File(blobPath).exists()) {
                    items.add(new RecyclerItem(CELL_TYPE_MESSAGE_BODY, message, null));
                } else if (!downloadStarted) {
                    items.add(new RecyclerItem(CELL_TYPE_PROGRESS_BAR, message, null));
                    downloadStarted = true;
                }

                if (!CollectionUtils.isEmpty(message.messageDetails.buttons)) {
                    items.add(new RecyclerItem(CELL_TYPE_MESSAGE_BUTTONS, null, message.messageDetails.buttons));
                }
            }
        }

        if (!CollectionUtils.isEmpty(state.buttons)) {
            items.add(new RecyclerItem(CELL_TYPE_MESSAGE_BUTTONS, null, state.buttons));
        }

        RecyclerAdapter adapter = (RecyclerAdapter) recyclerView.getAdapter();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void fetchMessageBody(ProgressBar loadingBar, String messageBodyBlobId) {
        messageBodySubscriptions.clear();
        ObservableRawCall call = worker.methodCall(DownloadMessageCall.class, messageBodyBlobId);

        ValriVikFragment.RequestObserver<String> observer = new ValriVikFragment.RequestObserver<String>() {

            @Override
            public void onErrorRetry() {
                fetchMessageBody(loadingBar, messageBodyBlobId);
            }

            @Override
            public void onEmit(String data) {
                rebuildRecyclerItems();
            }
        };

        // Subscribe
        messageBodySubscriptions.add(call.subscribeToWorkingProgressChange(ObservableRawCall.getGlueFor(loadingBar), TrackingProgressOption.TRACKING_DOWNLOAD));
        messageBodySubscriptions.add(call.subscribeToData(observer));
        messageBodySubscriptions.add(call.cancelOnUnsubscribe());
    }

    private void changeMessageStatus(CommMessageStatus status, CommMessageFolder folder) {
        CommMessagePropertiesRequest request = new CommMessagePropertiesRequest.Builder()
                .messageIds(Collections.singletonList(this.messageId))
                .status(status)
                .folder(folder)
                .build();
        safeCallOnParent(
                ValriVikActivity.class,
                activity -> activity.performGenericCall(CommunicationMainWorker.class, CommunicationServiceClient.UpdateCommMessagePropertiesCall.class, request, REQUEST_KEY_CHANGE_STATUS, GenericCallFragment.buildArgs(null, true))
        );
    }

    private void buildOptionsMenu() {
        optionsMenuItems.clear();
        GetMessageResponseState state = responseWrapper.getState();
        if (state.folder != CommMessageFolder.DRAFTS) {
            optionsMenuItems.add(item -> {
                item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.communication_mark_unread));
                item.setTitle(R.string.communication_mark_unread);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(menuItem -> {
                    trackEvent("MarkUnread", null);
                    changeMessageStatus(CommMessageStatus.UNREAD, state.folder);
                    return true;
                });
            });
        }

        if (state.folder == CommMessageFolder.INBOX) {
            optionsMenuItems.add(item -> {
                item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.communication_archive));
                item.setTitle(R.string.communication_archive);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(menuItem -> {
                    trackEvent("Archive", null);
                    changeMessageStatus(CommMessageStatus.READ, CommMessageFolder.ARCHIVE);
                    return true;
                });
            });
        }

        if (state.folder == CommMessageFolder.ARCHIVE) {
            optionsMenuItems.add(item -> {
                item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.communication_unarchive));
                item.setTitle(R.string.communication_unarchive);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(menuItem -> {
                    trackEvent("Unarchive", null);
                    changeMessageStatus(CommMessageStatus.READ, CommMessageFolder.INBOX);
                    return true;
                });
            });
        }

        safeCallOnParent(ValriVikActivity.class, AppCompatActivity::invalidateOptionsMenu);
    }

    private void hideTextIfNeeded(LinearLayout groupContainer) {
        groupContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                groupContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                boolean shouldHide = false;
                for (int i = 0; i < groupContainer.getChildCount(); ++i) {
                    if (((MaterialButton) groupContainer.getChildAt(i)).getLayout().getEllipsisCount(0) > 0) {
                        shouldHide = true;
                    }
                }

                if (!shouldHide) return true;

                for (int i = 0; i < groupContainer.getChildCount(); ++i) {
                    MaterialButton btn = ((MaterialButton) groupContainer.getChildAt(i));
                    btn.setText("");
                    btn.setPadding(groupContainer.getWidth() / (groupContainer.getChildCount() * 2) - (btn).getIcon().getMinimumWidth() / 2, 0, 0, 0);
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(btn.getIcon(), null, null, null);
                }

                groupContainer.invalidate();

                return false;
            }
        });
    }


    private List<List<CommTappableText>> groupSpecialButtons(List<CommTappableText> buttons) {
        if (buttons == null) {
            return Collections.emptyList();
        }

        List<List<CommTappableText>> specialButtonGroups = new ArrayList<>();

        List<CommTappableText> currentSubList = null;
        for (CommTappableText commButton : buttons) {
            if (commButton.icon == null || currentSubList == null || currentSubList.get(0).icon == null) {
                currentSubList = new ArrayList<>(Collections.singletonList(commButton));
                specialButtonGroups.add(currentSubList);
            } else {
                currentSubList.add(commButton);
            }
        }

        return specialButtonGroups;
    }

    @Override
    protected String provideScreenName() {
        return "/communication/message";
    }

    private static class RecyclerItem {
        public final int cellType;
        public GetMessageResponseState.MessageWrapper messageWrapper;
        public List<CommTappableText> buttons;
        public String title;

        public RecyclerItem(int cellType, GetMessageResponseState.MessageWrapper messageWrapper, List<CommTappableText> buttons, String title) {
            this.cellType = cellType;
            this.messageWrapper = messageWrapper;
            this.buttons = buttons;
            this.title = title;
        }

        public RecyclerItem(int cellType, GetMessageResponseState.MessageWrapper messageWrapper, List<CommTappableText> buttons) {
            this(cellType, messageWrapper, buttons, null);
        }
    }
}
