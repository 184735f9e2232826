/*
 * Lets the user edit, send or delete a message draft held by the communication service. Each
 * resume reloads the draft, and the reply fills a five-row recycler: sender, addressee chips with
 * a directory search box, subject, body and attachments. Edits are written straight into the
 * GetDraftResponseState held by responseWrapper. saveDraft reads that state and the chips, then
 * hands the request to the parent activity, whose handler registered in onActivityCreated closes
 * the screen on success. Cell binding, search and saving all need a loaded draft, and
 * directoryWorker exists only after the first reply.
 */
package org.valrivik.plugin.communication.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ServerResponseWrapper;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.FileUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.communication.R;
import org.valrivik.plugin.communication.android.utils.GetDraftResponseState;
import org.valrivik.plugin.communication.thrift.CommAttachment;
import org.valrivik.plugin.communication.thrift.CommGetDraftReply;
import org.valrivik.plugin.communication.thrift.CommGetDraftRequest;
import org.valrivik.plugin.communication.thrift.CommSaveDraftRequest;
import org.valrivik.plugin.communication.thrift.CommStatusCode;
import org.valrivik.plugin.communication.thrift.CommStatusReply;
import org.valrivik.plugin.communication.thrift.CommunicationServiceClient;
import org.valrivik.plugin.directory.android.DirectoryMainWorker;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest2;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse2;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class CommunicationComposeFragment extends ValriVikFragment {
    /**
     * These constants are both the recycler's items and its view types, because the view type
     * mapper set below returns each item unchanged.
     */
    private static final int CELL_TYPE_FROM = 1;
    private static final int CELL_TYPE_TO = 2;
    private static final int CELL_TYPE_SUBJECT = 3;
    private static final int CELL_TYPE_MESSAGE = 4;
    private static final int CELL_TYPE_ATTACHMENT = 5;

    /**
     * Argument key for the draft id; a "DATA_URI" argument with an "id" query parameter overrides
     * it in onCreate.
     */
    private static final String ARG_MESSAGE_ID = "MESSAGE_ID";

    /**
     * Keys linking each call started here to the parent-activity handler registered in
     * onActivityCreated, so a start and its handler must use the same constant.
     */
    private static final String SAVE_DRAFT_REQUEST_ID = "SAVE_DRAFT_REQUEST_ID";
    private static final String PICK_FILE_REQUEST_ID = "PICK_FILE_REQUEST_ID";
    private static final String UPLOAD_FILE_REQUEST_ID = "UPLOAD_FILE_REQUEST_ID";

    /**
     * Starts a generic activity hosting this fragment, passing the draft id as its only argument.
     */
    public static void openEditor(ValriVikFragment fragment, String messageId) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE_ID, messageId);
        fragment.safeCallOnParent(ValriVikActivity.class, p -> p.startGenericActivity(CommunicationComposeFragment.class, args, false, false));
    }

    /**
     * Sent with every get, save and upload request and used as the label of most tracked events.
     */
    private String messageId;
    /**
     * directoryWorker stays null until the first draft reply arrives, and searchForAddressee
     * returns early while it is null.
     */
    private CommunicationMainWorker worker = null;
    private DirectoryMainWorker directoryWorker = null;
    /**
     * Cleared before each search and on pause, so only the newest query can fill the suggestion
     * list.
     */
    private CompositeSubscription directorySearchSubscriptions = new CompositeSubscription();

    /**
     * Replaced with a new empty adapter every time the addressee cell binds.
     */
    private DirectoryAdapter addresseeSearchAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        messageId = args.getString(ARG_MESSAGE_ID);

        Uri data = args.getParcelable("DATA_URI");
        // A URI "id" query parameter takes precedence over the id given in the arguments.
        if (data != null && data.getQueryParameter("id") != null) {
            messageId = data.getQueryParameter("id");
        }

        worker = this.createOrGetWorker(this, CommunicationMainWorker.class);

        // Before any draft has loaded, back is not intercepted (returns false). After that, back
        // saves the draft as closed and consumes the press; the screen closes only if the save
        // handler gets an OK status.
        safeCallOnParent(ValriVikActivity.class, p -> p.setBackButtonInterceptor(() -> {
            if (responseWrapper == null) {
                return false;
            } else {
                saveDraft(false, false, true);
                return true;
            }
        }));

        // The items themselves are filled in by buildOptionsMenu once a draft reply arrives.
        setHasOptionsMenu(true);
    }

    /**
     * Null until the first draft reply; cells are bound only after that reply sets the items, so
     * the binders below can read it.
     */
    private ServerResponseWrapper<CommGetDraftReply, GetDraftResponseState> responseWrapper;
    private RecyclerView recyclerView = null;
    private ColorfulSwipeRefreshLayout pullRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        // Pulling is disabled; the layout only shows the draft loading state through the glue
        // attached in updateDisplay.
        pullRefreshLayout.setEnabled(false);
        pullRefreshLayout.addView(recyclerView);

        RecyclerAdapter adapter = new RecyclerAdapter<>();
        adapter.setCellDefinerForType(CELL_TYPE_FROM, new CellDefiner<>(
                Baker.of(R.layout.communication_compose_from),
                (pos, view) -> {
                    TextView senderView = (TextView) view.findViewById(R.id.communication_compose_from);
                    // The sender comes from the server reply and cannot be edited here.
                    senderView.setText(responseWrapper.getWrappedResponse().sender);
                }));

        adapter.setCellDefinerForType(CELL_TYPE_SUBJECT, new CellDefiner<>(
                Baker.of(R.layout.communication_compose_subject),
                (pos, view) -> {
                    TextInputEditText subjectView = (TextInputEditText) view.findViewById(R.id.communication_compose_subject);
                    subjectView.setText(responseWrapper.getState().getSubject());
                    // The tag marks that a watcher is already attached, so a rebound view does not
                    // pile up watchers. On the first bind setText runs before the watcher exists;
                    // on later binds it writes the same text back into the state.
                    if (subjectView.getTag() == null) {
                        TextWatcher watcher = createListener(s -> responseWrapper.getState().setSubject(s));
                        subjectView.setTag(watcher);
                        subjectView.addTextChangedListener(watcher);
                    }
                }));

        adapter.setCellDefinerForType(CELL_TYPE_MESSAGE, new CellDefiner<>(
                Baker.of(R.layout.communication_compose_message),
                (pos, view) -> {
                    TextInputEditText messageView = (TextInputEditText) view.findViewById(R.id.communication_compose_message);
                    messageView.setText(responseWrapper.getState().getBody());
                    if (messageView.getTag() == null) {
                        TextWatcher watcher = createListener(s -> responseWrapper.getState().setBody(s));
                        messageView.setTag(watcher);
                        messageView.addTextChangedListener(watcher);
                    }
                }));

        adapter.setCellDefinerForType(CELL_TYPE_TO, new CellDefiner<>(
                Baker.of(R.layout.communication_compose_to),
                (pos, view) -> {
                    ProgressBar loading = (ProgressBar) view.findViewById(R.id.communication_compose_progress_bar);
                    // The field is re-pointed to the chip group of the view just bound; saveDraft
                    // and the search result filtering read chips from it.
                    addresseesChipGroup = (ChipGroup) view.findViewById(R.id.communication_compose_chip_group);
                    // Chips are rebuilt from the state list on every bind, so the state list and
                    // the chips must be kept in step by whoever edits them.
                    addresseesChipGroup.removeAllViews();
                    for (DirectoryEntry entry : responseWrapper.getState().getDirectoryEntries()) {
                        DirectoryChip chip = new DirectoryChip(getContext(), entry);
                        addresseesChipGroup.addView(chip);
                    }
                    addresseeSearchAdapter = new DirectoryAdapter(getContext(), new ArrayList<>());
                    MaterialAutoCompleteTextView addresseeSearch = (MaterialAutoCompleteTextView) view.findViewById(R.id.communication_compose_search);
                    // On a rebind, restoring the query fires the existing watcher, which starts a
                    // new search when the text is not empty.
                    addresseeSearch.setText(responseWrapper.getState().getAddresseeSearchQuery());
                    addresseeSearch.setAdapter(addresseeSearchAdapter);
                    if (addresseeSearch.getTag() == null) {
                        TextWatcher watcher = createListener(searchQuery -> {
                            responseWrapper.getState().setAddresseeSearchQuery(searchQuery);
                            // An empty query starts no request, so earlier suggestions stay in the
                            // adapter.
                            if (!searchQuery.isEmpty()) {
                                searchForAddressee(loading);
                            }
                        });
                        addresseeSearch.setTag(watcher);
                        addresseeSearch.addTextChangedListener(watcher);
                    }
                }));

        // This cell's view is built in code; wrapping lets the file tiles flow onto several lines.
        adapter.setCellDefinerForType(CELL_TYPE_ATTACHMENT, new CellDefiner<>(
                parent -> new FlexboxLayout(getContext()),
                (pos, view) -> {
                    FlexboxLayout parent = (FlexboxLayout) view;
                    parent.setFlexWrap(FlexWrap.WRAP);
                    // Each bind adds one tile per attachment, so old tiles are removed first to
                    // avoid duplicates.
                    parent.removeAllViews();
                    for (CommAttachment attachment : responseWrapper.getState().getAttachments()) {
                        LinearLayout fileLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.sdk_2_file_layout, null);
                        TextView fileName = (TextView) fileLayout.findViewById(R.id.sdk_2_file_name);
                        fileName.setText(attachment.name);
                        fileLayout.findViewById(R.id.sdk_2_file_remove).setOnClickListener(v -> {
                            trackEvent("RemoveFile", messageId);
                            // The whole adapter is rebound after removal, which redraws this cell
                            // without the removed tile.
                            responseWrapper.getState().getAttachments().remove(attachment);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        });
                        fileLayout.setOnClickListener(v -> {
                            // Tapping a tile opens a platform URI with action
                            // "download_attachment" and the attachment id, under the parent
                            // activity's variant.
                            String variant = safeFunctionCallOnParent(ValriVikActivity.class, ValriVikActivity::getVariant);
                            HashMap<String, String> extras = new HashMap<>();
                            extras.put("action", "download_attachment");
                            extras.put("id", attachment.id);
                            safeCallOnParent(ValriVikActivity.class, p -> p.openUrl(ClientUriUtils.createPlatformUri(getContext(), "communication", variant, "fileOverRaw", extras)));
                        });
                        parent.addView(fileLayout);
                    }
                })
        );

        adapter.setViewTypeMapper(t -> t);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Clears the action bar title for this screen.
        safeCallOnParent(ValriVikActivity.class, p -> p.getSupportActionBar().setTitle(""));

        return pullRefreshLayout;
    }

    /**
     * Set when the addressee cell binds. Its chips, not the state list, supply the addressee ids
     * that saveDraft sends.
     */
    private ChipGroup addresseesChipGroup;

    /**
     * Keeps the directory entry on the chip so saving and search filtering can map a chip back to
     * its entry and id.
     */
    private class DirectoryChip extends Chip {
        public final DirectoryEntry directoryEntry;

        public DirectoryChip(Context context, DirectoryEntry entry) {
            super(context);
            directoryEntry = entry;
            setText(entry.title);
            setCloseIconVisible(true);
            setEllipsize(TextUtils.TruncateAt.END);
            // Removing the chip also removes the entry from the state list, keeping the list in
            // step with the chips the next bind would rebuild.
            setOnCloseIconClickListener(v -> {
                responseWrapper.getState().getDirectoryEntries().remove(entry);
                trackEvent("DeletedAddress", entry.id);
                addresseesChipGroup.removeView(this);
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handlers are keyed by request id, so results of calls and activities started from
        // this fragment return here.
        safeCallOnParent(ValriVikActivity.class, p -> {
            p.setupGenericCallHandler(SAVE_DRAFT_REQUEST_ID, new GenericCallHandler<CommStatusReply>() {
                @Override
                public void onResponse(Bundle extras, CommStatusReply response) {
                    // The same handler serves send, delete and close. Any OK status finishes the
                    // activity, a server error message is shown as is, and anything else shows a
                    // retry snack bar.
                    if (response.status == CommStatusCode.OK) {
                        p.finish();
                    } else if (response.errorMessage != null) {
                        showLegitimateErrorSnackBar(response.errorMessage);
                    } else {
                        showErrorRetrySnackBar(null);
                    }
                }
            });
            p.setupResultHandler(PICK_FILE_REQUEST_ID, (resultCode, extras, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The content type, with null treated as empty, is used only in the tracking
                    // label, e.g. "id-image/png".
                    String contentType = StringUtils.treatNullAsEmpty(FileUtils.getFileAttributes(getContext(), data.getData()).getValue2());
                    trackEvent("UploadFile", messageId + "-" + contentType);
                    uploadFile(data.getData());
                }
            });
            p.setupResultHandler(UPLOAD_FILE_REQUEST_ID, (resultCode, extras, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    CommAttachment uploadedFile = data.getParcelableExtra(CommunicationFileUploadFragment.ATTACHMENT_EXTRA_KEY);
                    // Starts at attempt 0; onFileUploaded retries while the draft or views are not
                    // ready.
                    onFileUploaded(uploadedFile, 0);
                }
            });
        });
    }

    @Override
    protected String provideScreenName() {
        return "/communication/compose";
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the draft on every resume, including returns from the file picker and the upload
        // screen.
        updateDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both pending calls so their callbacks cannot touch views while paused; the save
        // call runs through the activity and is not held here.
        directorySearchSubscriptions.clear();
        getDraftSubscriptions.clear();
    }


    /**
     * Searches the directory named in the draft reply for the query stored in the state, showing
     * the given progress bar while the call works.
     */
    private void searchForAddressee(ProgressBar loading) {
        if (directoryWorker == null) {
            return;
        }
        // Drops any earlier search so a slower, stale response cannot overwrite the results of the
        // newest query.
        directorySearchSubscriptions.clear();
        DirectorySearchRequest2 searchRequest = new DirectorySearchRequest2.Builder()
                .directoryId(responseWrapper.getWrappedResponse().addresseeSearchDirectoryId)
                .query(responseWrapper.getState().getAddresseeSearchQuery()).build();

        ObservableThriftCall<DirectorySearchResponse2> call = directoryWorker.methodCall(DirectoryServiceClient.SearchGenericDirectoryCall.class, searchRequest);
        RequestObserver<DirectorySearchResponse2> observer = new RequestObserver<DirectorySearchResponse2>() {
            @Override
            public void onErrorRetry() {
                searchForAddressee(loading);
            }

            @Override
            public void onEmit(DirectorySearchResponse2 value) {
                // Replaces the suggestions with the new results, then removes each entry already
                // shown as a chip, so a chosen addressee is not offered twice; removal relies on
                // DirectoryEntry equality.
                addresseeSearchAdapter.clear();
                addresseeSearchAdapter.addAll(value.results);
                for (int i = 0; i < addresseesChipGroup.getChildCount(); ++i) {
                    addresseeSearchAdapter.remove(((DirectoryChip) addresseesChipGroup.getChildAt(i)).directoryEntry);
                }
                addresseeSearchAdapter.notifyDataSetChanged();
            }
        };
        directorySearchSubscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(loading)));
        directorySearchSubscriptions.add(call.subscribeToData(observer));
    }

    /**
     * Dropdown adapter for addressee suggestions, filled by searchForAddressee.
     */
    private class DirectoryAdapter extends ArrayAdapter<DirectoryEntry> implements Filterable {

        Context context;
        List<DirectoryEntry> directoryEntries;

        public DirectoryAdapter(Context context, List<DirectoryEntry> entries) {
            super(context, R.layout.communication_message_entry, entries);
            // ArrayAdapter keeps the given list as its data, so directoryEntries sees every clear,
            // addAll and remove made through the adapter.
            this.directoryEntries = entries;
            this.context = context;
        }

        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.communication_message_entry, parent, false);
            }
            DirectoryEntry entry = getItem(position);
            TextView title = (TextView) view.findViewById(R.id.communication_post_title);

            title.setText(entry.title);

            TextView sender = (TextView) view.findViewById(R.id.communication_post_sender);
            TextView date = (TextView) view.findViewById(R.id.communication_post_date);

            date.setVisibility(View.GONE);
            sender.setText(entry.subtitle);
            // Choosing a suggestion adds the entry to the state and as a chip, then takes it out
            // of the suggestions.
            view.setOnClickListener(v -> {
                trackEvent("SelectedAddress", entry.id);
                responseWrapper.getState().getDirectoryEntries().add(entry);
                DirectoryChip chip = new DirectoryChip(getContext(), entry);
                addresseesChipGroup.addView(chip);
                addresseeSearchAdapter.remove(entry);
                addresseeSearchAdapter.notifyDataSetChanged();
            });
            return view;
        }

        @Override
        public android.widget.Filter getFilter() {
            return new android.widget.Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // An empty result set invalidates the adapter instead of refreshing it.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    Filter.FilterResults filterResults = new Filter.FilterResults();
                    filterResults.values = directoryEntries;
                    filterResults.count = directoryEntries.size();
                    return filterResults;
                }
            };
        }
    }

    private CompositeSubscription getDraftSubscriptions = new CompositeSubscription();

    /**
     * Loads the draft and binds it, first dropping any earlier load still pending.
     */
    private void updateDisplay() {
        getDraftSubscriptions.clear();
        CommGetDraftRequest getDraftRequest = new CommGetDraftRequest.Builder()
                .messageId(messageId).build();

        ObservableThriftCall<CommGetDraftReply> call = worker.methodCall(CommunicationServiceClient.GetDraftCall.class, getDraftRequest);
        RequestObserver<CommGetDraftReply> observer = new RequestObserver<CommGetDraftReply>() {
            @Override
            public void onErrorRetry() {
                // A retry repeats the whole load.
                updateDisplay();
            }

            @Override
            public void onNext(ServerResponseWrapper<CommGetDraftReply, ?> value) {
                super.onNext(value);
                RecyclerAdapter adapter = (RecyclerAdapter) recyclerView.getAdapter();
                // Unchecked cast: the state type is only enforced at runtime.
                responseWrapper = (ServerResponseWrapper<CommGetDraftReply, GetDraftResponseState>) value;
                // State is created from the reply only when the wrapper has none, so a wrapper
                // that already holds state keeps the user's edits.
                if (responseWrapper.getState() == null) {
                    responseWrapper.setState(new GetDraftResponseState(responseWrapper.getWrappedResponse()));
                }
                // Created only now because its variant comes from the draft reply; until then
                // searches are skipped.
                directoryWorker = createOrGetWorker(getChildFragmentManager(), DirectoryMainWorker.class, "directory", responseWrapper.getWrappedResponse().addresseeSearchDirectoryVariant);
                // The row order is fixed: sender, addressees, subject, body, attachments.
                List<Integer> cellTypes = new ArrayList<>();
                cellTypes.add(CELL_TYPE_FROM);
                cellTypes.add(CELL_TYPE_TO);
                cellTypes.add(CELL_TYPE_SUBJECT);
                cellTypes.add(CELL_TYPE_MESSAGE);
                cellTypes.add(CELL_TYPE_ATTACHMENT);
                adapter.setItems(cellTypes);
                adapter.notifyDataSetChanged();
                // The menu is built after a reply, so send and delete are offered only once state
                // exists for saveDraft to read.
                buildOptionsMenu();
            }
        };
        getDraftSubscriptions.add(call.subscribeToData(observer));

        getDraftSubscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));
    }

    /**
     * The flags map one to one onto the request flags, and only true ones are set. Send uses
     * (true, false, false), delete (false, true, false) and back (false, false, true).
     */
    private void saveDraft(boolean send, boolean delete, boolean closed) {
        safeCallOnParent(ValriVikActivity.class, p -> {
            // Stops a pending reload so it cannot replace responseWrapper while the save is being
            // built.
            getDraftSubscriptions.clear();
            Set<String> addressees = new HashSet<>();
            // Addressee ids are read from the chips into a set, so a duplicate id is sent once.
            for (int i = 0; i < addresseesChipGroup.getChildCount(); ++i) {
                addressees.add(((DirectoryChip) addresseesChipGroup.getChildAt(i)).directoryEntry.id);
            }

            GetDraftResponseState state = responseWrapper.getState();
            // The body's newlines become "<br>", e.g. "Hi\nBye" is sent as "Hi<br>Bye".
            CommSaveDraftRequest.Builder saveDraftRequestBuilder = new CommSaveDraftRequest.Builder()
                    .messageId(messageId)
                    .language(responseWrapper.getWrappedResponse().language)
                    .title(state.getSubject())
                    .body(state.getBody().replace("\n", "<br>"))
                    .addressees(addressees)
                    .attachmentIds(Stream.of(state.getAttachments()).map(a -> a.id).collect(Collectors.toList()));
            if (send) {
                saveDraftRequestBuilder.sendMessage(true);
            }
            if (delete) {
                saveDraftRequestBuilder.deleteDraft(true);
            }
            if (closed) {
                saveDraftRequestBuilder.closedDraft(true);
            }

            Bundle sendBundle = new Bundle();
            sendBundle.putBoolean("PREVENT_CANCEL", true);
            p.performGenericCall(CommunicationMainWorker.class, CommunicationServiceClient.SaveDraftCall.class, saveDraftRequestBuilder.build(), SAVE_DRAFT_REQUEST_ID, sendBundle);
        });
    }

    private void buildOptionsMenu() {
        // Cleared first because every draft reply rebuilds the menu, and repeated loads would
        // otherwise add duplicate items.
        optionsMenuItems.clear();
        // parseBoolean gives true only for "true" in any case; any other value, including null,
        // hides the attach item.
        if (Boolean.parseBoolean(getString("enable_attachments"))) {
            optionsMenuItems.add(item -> {
                item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.sdk_attachement));
                item.setTitle(R.string.communication_attach_file);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(i -> {
                    // Lets the user pick content of any type; the result comes back to the
                    // PICK_FILE_REQUEST_ID handler.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    safeCallOnParent(ValriVikActivity.class, p -> p.startActivityForResult(intent, PICK_FILE_REQUEST_ID));
                    return true;
                });
            });
        }
        optionsMenuItems.add(item -> {
            item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.sdk_send));
            item.setTitle(R.string.sdk_send);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(i -> {
                trackEvent("SendDraft", messageId);
                saveDraft(true, false, false);
                return true;
            });
        });
        optionsMenuItems.add(item -> {
            item.setTitle(R.string.communication_delete_draft);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            item.setOnMenuItemClickListener(i -> {
                trackEvent("DeleteDraft", messageId);
                saveDraft(false, true, false);
                return true;
            });
        });

        // Makes the activity rebuild its menu from the items just collected.
        safeCallOnParent(ValriVikActivity.class, AppCompatActivity::invalidateOptionsMenu);
    }

    /**
     * Only onTextChanged forwards, passing the field's full current text, not just the changed
     * part.
     */
    private TextWatcher createListener(Consumer<String> appender) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                appender.accept(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * The upload runs in its own screen, which returns the uploaded attachment to the
     * UPLOAD_FILE_REQUEST_ID handler.
     */
    private void uploadFile(Uri fileUri) {
        Bundle args = new Bundle();
        args.putString(CommunicationFileUploadFragment.MESSAGE_ID_KEY, messageId);
        args.putParcelable(CommunicationFileUploadFragment.FILE_URI_KEY, fileUri);
        safeCallOnParent(ValriVikActivity.class, p -> p.startGenericActivityForResult(CommunicationFileUploadFragment.class, args, true, true, UPLOAD_FILE_REQUEST_ID));
    }

    private void onFileUploaded(CommAttachment uploadedFile, int attempt) {
        // The upload result can arrive before the draft or views exist. It then retries every 100
        // ms on the main thread, raising the attempt count each time (the third retry logs "#3"),
        // until both exist.
        if (responseWrapper == null || recyclerView == null) {
            Timber.e( "We had to wait #" + attempt);
            new Handler(Looper.getMainLooper()).postDelayed(() -> onFileUploaded(uploadedFile, attempt + 1), 100);
        } else {
            responseWrapper.getState().getAttachments().add(uploadedFile);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

}
