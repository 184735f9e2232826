/*
 * Displays one communication group as a pull-to-refresh list: banners first, then a header with
 * the group's details and subscription controls, then its messages or a single no-messages cell.
 * The group id comes from the id query parameter of a "DATA_URI" argument when present, which may
 * also ask for a close button; otherwise it comes from the GROUP_ID argument that openGroup sets.
 * updateDisplay fetches the group through the worker and flattens the reply into Quartet rows
 * whose first value picks the cell type. Subscription changes go through the parent activity's
 * generic call, and the handler registered in onActivityCreated may broadcast
 * BROADCAST_GROUP_SUBSCRIPTION_CHANGE before reloading. A local "refreshFolder" broadcast reloads
 * immediately when the fragment is resumed, and otherwise only invalidates the cached call.
 */
package org.valrivik.plugin.communication.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.javatuples.Quartet;
import org.valrivik.platform.android.core.GenericCallFragment;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.communication.R;
import org.valrivik.plugin.communication.android.ui.CommBannerCellDefiner;
import org.valrivik.plugin.communication.android.ui.MessageCellDefiner;
import org.valrivik.plugin.communication.thrift.CommEntriesReply;
import org.valrivik.plugin.communication.thrift.CommGroupDetails;
import org.valrivik.plugin.communication.thrift.CommGroupSubscriptionRequest;
import org.valrivik.plugin.communication.thrift.CommIdentifiableEntry;
import org.valrivik.plugin.communication.thrift.CommMessagesRequest;
import org.valrivik.plugin.communication.thrift.CommStatusReply;
import org.valrivik.plugin.communication.thrift.CommSubscriptionLevel;
import org.valrivik.plugin.communication.thrift.CommTappableText;
import org.valrivik.plugin.communication.thrift.CommThumbnailStyle;
import org.valrivik.plugin.communication.thrift.CommunicationServiceClient;

import rx.subscriptions.CompositeSubscription;

public class CommunicationGroupFragment extends ValriVikFragment {

	/* Broadcasts */
	public static final String BROADCAST_GROUP_SUBSCRIPTION_CHANGE = "GROUP_SUBSCRIPTION_CHANGE";

	/* State keys */
	private static final String STATE_RECYCLER_VIEW = "RECYCLER_VIEW";
	/**
	 * Stored in the generic call's options bundle by changeSubscription and read back in the
	 * handler's onResponse to decide whether to broadcast.
	 */
	private static final String FLAG_SEND_BROADCAST = "SEND_BROADCAST";

	/* Tags for Generic Call */
	private static final String REQUEST_KEY_UPDATE_SUBSCRIPTION = "UPDATE_SUBSCRIPTION";

	/* Extras */
	private static final String ARG_GROUP_ID = "GROUP_ID";

	/* Adapter view types */
	private static final int CELL_TYPE_MESSAGE_ENTRY = 0;
	/**
	 * Each row is a Quartet of cell type, message entry (message cells), group details (header
	 * cell) and banner text (banner cells); fields a type does not use are null.
	 */
	private static final int CELL_TYPE_NO_MESSAGE = 1;
	private static final int CELL_TYPE_GROUP_HEADER = 2;
	private static final int CELL_TYPE_BANNER = 3;

	/* Main view */
	private ColorfulSwipeRefreshLayout pullRefreshLayout;
	private RecyclerView recyclerView;
	private BroadcastReceiver refreshReceiver;

	/* Other state */
	private boolean showCloseButton = false;
	private CommunicationMainWorker worker;
	private String groupId;
	private Picasso picasso;
    private LocalBroadcastManager broadcastManager;

    /* Subscriptions */
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	// This method should be used to open the group, in order to put the correct extras
	public static void openGroup(ValriVikFragment parent, String groupId) {
		// Only ARG_GROUP_ID is set, so a group opened this way never shows the close button.
		final Bundle args = new Bundle();
		args.putString(ARG_GROUP_ID, groupId);
        parent.safeCallOnParent(ValriVikActivity.class,
                                activity -> activity.startGenericActivity(CommunicationGroupFragment.class,
                                                                          args, false,
                                                                          false));
	}

	/* LIFECYCLE */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		worker = createOrGetWorker(this, CommunicationMainWorker.class);
		picasso = getPicasso();

		// Extract groupId
		final Bundle args = getArguments();
		// Example: a DATA_URI with id=abc and showCloseButton=true gives groupId "abc" and a close
		// item. A URI without id, or no URI at all, falls back to GROUP_ID and leaves
		// showCloseButton false.
		Uri dataUri = (Uri) args.getParcelable("DATA_URI");
		if (dataUri != null && dataUri.getQueryParameter("id") != null) {
			groupId = dataUri.getQueryParameter("id");
			showCloseButton = dataUri.getBooleanQueryParameter("showCloseButton", false);
		} else {
			groupId = args.getString(ARG_GROUP_ID);
		}

		broadcastManager = LocalBroadcastManager.getInstance(getContext());
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver is registered in onCreate and removed in onDestroy, so it also
				// fires while the fragment is paused. In that case the fragment does not fetch; it
				// only invalidates the group call's cache.
				if (isResumed()) {
					updateDisplay(true);
				} else {
					final CommMessagesRequest req = new CommMessagesRequest.Builder()
							.groupId(groupId).build();
					((ObservableThriftCall) worker.methodCall(CommunicationServiceClient.GetCommGroupCall.class, req)).invalidateCache();
				}
			}
		};
        broadcastManager.registerReceiver(refreshReceiver,
                                          intentFilterForSilentUri("refreshFolder"));

		setHasOptionsMenu(true);
		// Must run after the group id parsing above, because it reads showCloseButton.
		buildOptionsMenu();

        safeCallOnParent(ValriVikActivity.class, activity -> activity.setTitle(""));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the list's layout-manager state under STATE_RECYCLER_VIEW, which onCreateView
		// restores.
		outState.putParcelable(STATE_RECYCLER_VIEW, recyclerView.getLayoutManager().onSaveInstanceState());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		recyclerView = new RecyclerView(getContext());
		pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
		pullRefreshLayout.addView(recyclerView);
		// A manual pull always passes true, unlike onResume, which passes false.
		pullRefreshLayout.setOnRefreshListener(() -> updateDisplay(true));

		// we build an adapter for the different cells
		final RecyclerAdapter<Quartet<Integer, CommIdentifiableEntry, CommGroupDetails, CommTappableText>> adapter = new RecyclerAdapter<>();
		adapter.setCellDefinerForType(CELL_TYPE_MESSAGE_ENTRY, new MessageCellDefiner<>(this, Quartet::getValue1));
		adapter.setCellDefinerForType(CELL_TYPE_NO_MESSAGE, new CellDefiner<>(Baker.of(R.layout.sdk_2_no_results),
				(content, v) -> ((TextView) v).setText(R.string.communication_no_messages_inbox)));
		adapter.setCellDefinerForType(CELL_TYPE_GROUP_HEADER, new CellDefiner<>(Baker.of(R.layout.communication_group_header),
				new int[]{
						R.id.group_thumbnail, R.id.group_name, R.id.group_summary,
						R.id.group_subscribe_button, R.id.group_alert_button, R.id.group_details_pic_card
				},
				(viewId, content, v) -> {
					// The binder runs once for each view id listed above, and every branch reads
					// the same group details from value2.
					CommGroupDetails details = content.getValue2();
					if (viewId == R.id.group_thumbnail) {
						ImageView imageView = (ImageView) v;
						// When there is no thumbnail id or the style is NONE, a white-tinted group
						// icon is shown on light gray with 22dp padding. Otherwise the thumbnail
						// is loaded with no tint, no padding and a transparent background.
						if (details.thumbnailId == null || details.thumbnailStyle == CommThumbnailStyle.NONE) {
							v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_gray));
							ThemeUtils.setImageTint(getContext(), imageView, R.color.white);
							int padding = DisplayUtils.dp2px(getContext().getResources().getDisplayMetrics().density, 22);
							imageView.setPadding(padding, padding, padding, padding);
							imageView.setImageResource(R.drawable.communication_group);
						} else {
							// When loading image (that is, when it has an alpha channel), we want a transparent background
							v.setBackgroundColor(Color.TRANSPARENT);
							ThemeUtils.setImageTint(getContext(), imageView, Color.TRANSPARENT);
							imageView.setPadding(0, 0, 0, 0);

							// The layout-param width is used as both dimensions of the square
							// resize.
							int size = imageView.getLayoutParams().width;
							Uri thumbnailUrl = buildPicassoRawUri()
									.appendQueryParameter("action", "get_thumbnail")
									.appendQueryParameter("id", details.thumbnailId)
									.appendQueryParameter("size", "LARGE")
									.build();
							picasso.load(thumbnailUrl)
									.error(R.drawable.sdk_transparent)
									.placeholder(R.drawable.sdk_transparent)
									.centerCrop()
									.resize(size, size)
									.into(imageView);
						}
					} else if(viewId == R.id.group_details_pic_card){
						CardView card = (CardView) v;
						// A CIRCLE style gives a 50dp corner radius and any other style gives 5dp;
						// a NONE style hides the card entirely.
						final int dp = DisplayUtils.dp2px(getContext().getResources().getDisplayMetrics().density, details.thumbnailStyle == CommThumbnailStyle.CIRCLE ? 50 : 5);
						card.setVisibility(details.thumbnailStyle == CommThumbnailStyle.NONE ? View.GONE : View.VISIBLE);
						card.setRadius(dp);
					} else if(viewId == R.id.group_name){
						TextView tv = (TextView) v;
						tv.setText(details.name);
					} else if(viewId == R.id.group_summary){
						if (details.summary != null) {
							TextView tv = (TextView) v;
							tv.setText(StringUtils.fromHtml(details.summary));
							v.setVisibility(View.VISIBLE);
						} else {
							v.setVisibility(View.GONE);
						}
					} else if(viewId == R.id.group_subscribe_button){
						TextView tv = (TextView) v;
						// Shows "subscribe" only at NOTHING. A tap moves NOTHING to ALERT and any
						// other level to NOTHING, and both moves request the broadcast.
						int text = (details.subscriptionLevel == CommSubscriptionLevel.NOTHING) ? R.string.communication_subscribe : R.string.communication_unsubscribe;
						tv.setText(text);
						v.setEnabled(details.subscribable);
						v.setOnClickListener(view -> {
							if (details.subscriptionLevel == CommSubscriptionLevel.NOTHING) {
								trackEvent("UpdateSubscription", "YES");
								changeSubscription(CommSubscriptionLevel.ALERT, true);
							} else {
								trackEvent("UpdateSubscription", "NO");
								changeSubscription(CommSubscriptionLevel.NOTHING, true);
							}
						});
					} else if(viewId == R.id.group_alert_button){
						// The content description names the action a tap would take, so it reads
						// "alert off" while the level is ALERT. The button is disabled at NOTHING.
						int icon = (details.subscriptionLevel == CommSubscriptionLevel.ALERT) ? R.drawable.communication_alert_on : R.drawable.communication_alert_off;
						v.setContentDescription(getString(details.subscriptionLevel == CommSubscriptionLevel.ALERT ? R.string.communication_alert_off : R.string.communication_alert_on));
						v.setEnabled(details.subscriptionLevel != CommSubscriptionLevel.NOTHING);
						((MaterialButton) v).setCompoundDrawablesWithIntrinsicBounds(null,null,null,
								ThemeUtils.tintDrawable(getContext(), icon, v.isEnabled() ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.disabled_button_text)));
						v.setOnClickListener(view -> {
							// Toggles between SILENT and ALERT without a broadcast; a tap at any
							// other level does nothing.
							if (details.subscriptionLevel == CommSubscriptionLevel.SILENT) {
								trackEvent("ToggleAlert", "YES");
								changeSubscription(CommSubscriptionLevel.ALERT, false);
							} else if (details.subscriptionLevel == CommSubscriptionLevel.ALERT) {
								trackEvent("ToggleAlert", "NO");
								changeSubscription(CommSubscriptionLevel.SILENT, false);
							}
						});
					}
				}));
		adapter.setCellDefinerForType(CELL_TYPE_BANNER, new CommBannerCellDefiner<>(this, Quartet::getValue3));
		// The adapter picks each row's cell definer from value0, which must be one of the four
		// CELL_TYPE constants registered above.
		adapter.setViewTypeMapper(Quartet::getValue0);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		if (savedInstanceState != null) {
			Parcelable state = savedInstanceState.getParcelable(STATE_RECYCLER_VIEW);
			// Restores the scroll position saved in onSaveInstanceState once the adapter and
			// layout manager are attached.
			recyclerView.getLayoutManager().onRestoreInstanceState(state);
		}
		return pullRefreshLayout;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered under the same key that changeSubscription passes to performGenericCall,
		// which is how responses find this handler.
		safeCallOnParent(ValriVikActivity.class, activity -> activity.setupGenericCallHandler(REQUEST_KEY_UPDATE_SUBSCRIPTION, new GenericCallHandler<CommStatusReply>() {
			@Override
			public void onResponse(@NonNull Bundle optionsBundle, CommStatusReply response) {
				if (optionsBundle.getBoolean(FLAG_SEND_BROADCAST, false)) {
					broadcastManager.sendBroadcast(new Intent(BROADCAST_GROUP_SUBSCRIPTION_CHANGE));
				}
				// Every successful subscription response reloads with the cache cleared, whether
				// or not it broadcasts.
				updateDisplay(true);
			}
		}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A plain resume passes false, so it does not invalidate the cache first.
		updateDisplay(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		subscriptions.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(refreshReceiver);
	}

	/* CONTROLLER */

	private void updateDisplay(boolean clearCache) {
		// Dropping the previous subscriptions keeps repeated refreshes from binding several
		// observers to the list.
		subscriptions.clear();

		CommMessagesRequest req = new CommMessagesRequest.Builder().groupId(groupId).build();
		ObservableThriftCall call = worker.methodCall(CommunicationServiceClient.GetCommGroupCall.class, req);

		RequestObserver<CommEntriesReply> obs = new RequestObserver<CommEntriesReply>() {
            @Override public void onErrorRetry() {
                updateDisplay(true);
            }

			@Override
			public void onEmit(final CommEntriesReply reply) {
				final List<Quartet<Integer, CommIdentifiableEntry, CommGroupDetails, CommTappableText>> cells = new LinkedList<>();
				// Example: two banners and no entries produce four rows in this order: banner,
				// banner, header, no-messages.
				Stream.of(reply.banners).forEach(banner -> cells.add(new Quartet<>(CELL_TYPE_BANNER, null, null, banner)));
				cells.add(new Quartet<>(CELL_TYPE_GROUP_HEADER, null, reply.groupDetails, null));
				if (reply.entries.isEmpty()) {
					cells.add(new Quartet<>(CELL_TYPE_NO_MESSAGE, null, null, null));
				} else {
					Stream.of(reply.entries).forEach(entry -> cells.add(new Quartet<>(CELL_TYPE_MESSAGE_ENTRY, entry, null, null)));
				}
				// The cast matches the adapter type installed in onCreateView.
				final RecyclerAdapter<Quartet<Integer, CommIdentifiableEntry, CommGroupDetails, CommTappableText>> adapter = (RecyclerAdapter<Quartet<Integer, CommIdentifiableEntry, CommGroupDetails, CommTappableText>>) recyclerView.getAdapter();
				adapter.setItems(cells);
				adapter.notifyDataSetChanged();
			}
		};

		subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));
		// The invalidation happens before the data subscription is made, so the observer
		// subscribes after the cache has been dropped.
		if (clearCache) call.invalidateCache();
		subscriptions.add(call.subscribeToData(obs));
	}

	/* ACTION BAR MENU */
	private void buildOptionsMenu() {
		// Clearing first keeps a rebuild from adding a second close item.
		optionsMenuItems.clear();
		if (showCloseButton) {
			optionsMenuItems.add(menuItem -> {
				menuItem.setTitle(R.string.sdk_close);
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setOnMenuItemClickListener(item -> {
					trackEvent("Close", null);
                    safeCallOnParent(ValriVikActivity.class, activity -> {
                        // Closing opens a platform URI built with the "destroyStack" action
                        // instead of just finishing this activity.
                        activity.openUrl(ClientUriUtils.createPlatformUri(getContext(), null, null,
                                                           "destroyStack",
                                                           null));
                    });
                    return true;
                });
			});
		}
        // Redraws the action bar so it reflects the rebuilt item list.
        safeCallOnParent(ValriVikActivity.class, AppCompatActivity::invalidateOptionsMenu);
	}

	/* HELPERS */

	/**
	 * Helper method which performs a generic call on the main worker to modify the group's subscription.
	 *
	 * @param newStatus     the desired subscription level
	 * @param sendBroadcast whether to send the {@link #BROADCAST_GROUP_SUBSCRIPTION_CHANGE} broadcast if the change is successful
	 */
	private void changeSubscription(CommSubscriptionLevel newStatus, boolean sendBroadcast) {
		// The request always names only this fragment's group.
		CommGroupSubscriptionRequest req = new CommGroupSubscriptionRequest.Builder()
				.groupIds(Collections.singletonList(groupId))
				.subscriptionLevel(newStatus)
				.build();
		Bundle optionsBundle = GenericCallFragment.buildArgs(null, true);
		// The flag travels in the options bundle and comes back to onResponse in the handler
		// registered in onActivityCreated.
		optionsBundle.putBoolean(FLAG_SEND_BROADCAST, sendBroadcast);
        safeCallOnParent(ValriVikActivity.class,
                         activity -> activity.performGenericCall(CommunicationMainWorker.class,
                                                                 CommunicationServiceClient.UpdateCommGroupSubscriptionCall.class,
                                                                 req, REQUEST_KEY_UPDATE_SUBSCRIPTION,
                                                                 optionsBundle));
	}

	@Override
	protected String provideScreenName() {
		return "/communication/group";
	}

}
