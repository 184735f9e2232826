/*
 * Shows one forum discussion as a scrolling list of post cards and lets the user draft a reply
 * inline before handing it to a separate submission screen. updateDisplay asks the worker for the
 * post tree and flattens it depth first into rows tagged with a cell type and a nesting level, and
 * the adapter picks a card layout from that type. At most one reply draft exists at a time.
 * replyingToPost holds its row position, level, parent post id and text; it is kept across
 * rebuilds, saved with instance state and cleared on submit, cancel or leaving. A successful
 * submission removes the draft row and forces a fresh reload.
 */
package org.valrivik.plugin.moodle.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.function.Consumer;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.javatuples.Quartet;
import org.javatuples.Triplet;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikWebViewClient;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.ui.SpacerCellDefiner;
import org.valrivik.platform.android.utils.DateFormatUtils;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.platform.android.utils.PreCachingLayoutManager;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.moodle.R;
import org.valrivik.plugin.moodle.thrift.MoodleFile2;
import org.valrivik.plugin.moodle.thrift.MoodleForumPostsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodlePerson2;
import org.valrivik.plugin.moodle.thrift.MoodlePost2;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;
import org.valrivik.plugin.moodle.thrift.MoodleSimpleIdRequest;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MoodleForumPostFragment extends MoodleFragment {

    /**
     * Argument keys under which callers pass the discussion id and title; onCreate reads both,
     * plus the course id under a separate literal key.
     */
    static final String EXTRAS_KEY_MOODLEDISCUSSSIONID = "discussionId";
    static final String EXTRAS_KEY_MOODLEDISCUSSSIONTITLE = "discussionTitle";
    /**
     * Keys for the saved list scroll state, the reply draft and the result request; the request
     * key links sendPost to the result handler set up in onActivityCreated.
     */
    private final static String STATE_RECYCLERVIEW_KEY = "STATE_RECYCLERVIEW_KEY";
    private static final String EXTRAS_KEY_ITEMWRITING = "EXTRAS_KEY_ITEMWRITING";
    private static final String POSTSUBMISSION_REQUESTID_KEY = "POSTSUBMISSION_REQUESTID";

    /**
     * View types returned by the adapter's type mapper, which reads them from the first tuple
     * field; each one has its own CellDefiner in onCreateView.
     */
    private static final int CELL_TYPE_POST_CARD = 0;
    private static final int CELL_TYPE_EDITABLE_POST_CARD = 1; // Those are for Cells of RecyclerView ONLY
    private static final int CELL_TYPE_SMALL_SPACER = 2;
    private static final int CELL_TYPE_BIG_SPACER = 99;

    /**
     * The worker is obtained once per fragment in onCreate and issues the GetPosts call; the
     * subscription set is emptied before every reload and on pause, so at most one set of
     * listeners exists.
     */
    private MoodleForumWorker worker = null;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private RecyclerView recyclerView = null;
    private ColorfulSwipeRefreshLayout pullRefreshLayout = null;
    private FloatingActionButton fab = null;

    /**
     * courseId is forwarded to every attachment download; density converts dp margins to pixels;
     * themeAccentColor is the hex accent color written into the link CSS of each post.
     */
    private String discussionId;
    private String discussionTitle;
    private String courseId;
    private InputMethodManager inputManager;
    private float density;
    private String themeAccentColor;

    /**
     * Rebuilt on every load by populateItemListsInOrder, so it is null until the first response
     * arrives; the reply FAB and the reply-button check both read it.
     */
    private Triplet<Integer, Integer, MoodlePost2> firstPost = null; // Cell type, level, object
    /**
     * The draft position is an adapter index, counting the top spacer as row 0. Tuples are
     * immutable, so each text edit stores a new Quartet with the text replaced.
     */
    private Quartet<Integer, Integer, String, String> replyingToPost = null; // Position, level, parent post id, current reply text

    private RecyclerAdapter<Triplet<Integer, Integer, MoodlePost2>> adapter = null; // Cell type, level, object

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve arguments
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave these fields null, so the request is then built with a null
            // discussion id and the toolbar gets a null title.
            discussionId = args.getString(EXTRAS_KEY_MOODLEDISCUSSSIONID);
            discussionTitle = args.getString(EXTRAS_KEY_MOODLEDISCUSSSIONTITLE);
            courseId = args.getString("ARG_COURSE_ID_KEY");
        }
        // Taken from createOrGetWorker, so the same worker and its cached calls can outlive a view
        // rebuild.
        worker = ValriVikFragment.createOrGetWorker(this, MoodleForumWorker.class);

        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        density = getContext().getResources().getDisplayMetrics().density;
        // Computed once here because updatePostHtml prepends it to every post on every load.
        themeAccentColor = ThemeUtils.colorToHex(ThemeUtils.getThemeAccentColor(getContext()));

        // Installs the back interceptor; checkAndThenFinish returns true to swallow the back press
        // while a non-empty draft waits for confirmation.
        safeCallOnParent(ValriVikActivity.class, pca -> pca.setBackButtonInterceptor(this::checkAndThenFinish));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Register result handler
        safeCallOnParent(ValriVikActivity.class, pca -> pca.setupResultHandler(POSTSUBMISSION_REQUESTID_KEY, (resultCode, contentIntent, optionalInfo) -> {
            // Only RESULT_OK acts; any other result keeps the draft card and its text so the user
            // can retry.
            if (resultCode == Activity.RESULT_OK) {
                // Success posting; delete the editable card
                if (replyingToPost != null) {
                    // Removes the adapter row at the stored position, which the posted draft
                    // occupied, before the forced reload rebuilds the list without a draft.
                    adapter.onItemDismiss(replyingToPost.getValue0());
                    replyingToPost = null;
                }

                updateDisplay(true);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before onCreateView built the list; detaching
        // the adapter drops its hold on the cell views and their WebViews.
        if (recyclerView != null) {
            recyclerView.setAdapter(null); // Clean memory
            recyclerView.removeAllViews();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.moodle_forum_fragment_container, container, false);

        // Setup toolbar
        safeCallOnParent(ValriVikActivity.class, pca -> pca.getSupportActionBar().setTitle(discussionTitle));

        // Setup reply FAB
        fab = rootView.findViewById(R.id.forum_fab);
        // The FAB replies to the original post; the lambda passed to checkReplyingAndThen ignores
        // its argument and reads firstPost again when it runs.
        fab.setContentDescription(getString(R.string.moodle_forum_reply));
        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sdk_reply));
        fab.setOnClickListener((view) -> checkReplyingAndThen(firstPost, (v) -> createCard(firstPost)));

        // Setup pull to refresh gadget
        pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        // The RecyclerView is created in code and wrapped in the refresh layout, so a pull gesture
        // triggers a forced reload that skips the cache.
        recyclerView = new RecyclerView(getContext());
        pullRefreshLayout.addView(recyclerView);
        pullRefreshLayout.setOnRefreshListener(() -> updateDisplay(true));
        FrameLayout container2 = rootView.findViewById(R.id.list_forum_view);
        container2.addView(pullRefreshLayout);

        // The default definer draws ordinary post cards: the listed view ids are bound one by one
        // by the first lambda, and the second lambda sets margins and the author click once per
        // card.
        adapter = new RecyclerAdapter<>(new CellDefiner<>(
                Baker.of(R.layout.moodle_forum_post_card),
                new int[]{
                        R.id.moodle_post_author,
                        R.id.moodle_post_date,
                        R.id.moodle_post_message,
                        R.id.moodle_post_attachment,
                        R.id.moodle_post_reply
                },
                (id, item, view) -> {
                    if (id == R.id.moodle_post_author) {
                        ((TextView) view).setText(item.getValue2().author.userFullName);

                    } else if (id == R.id.moodle_post_date) {
                        ((TextView) view).setText(DateFormatUtils.formatDateTime(getContext(), item.getValue2().date, false));

                    } else if (id == R.id.moodle_post_reply) {
                        // The reply button is hidden for posts that do not accept replies and for
                        // the original post, which is answered through the FAB. This dereferences
                        // firstPost, so it relies on a completed load.
                        if (!item.getValue2().canReply || item.getValue2().postId.equals(firstPost.getValue2().postId)) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                            view.setOnClickListener((v) -> checkReplyingAndThen(item, (_v) -> createCard(item)));
                        }

                    } else if (id == R.id.moodle_post_attachment) {
                        MoodlePost2 post = item.getValue2();
                        // With no attachments the button is hidden. One file gets a labeled button
                        // that downloads it directly; two or more get a generic label and a popup
                        // menu with one entry per file.
                        view.setVisibility(post.attachments.isEmpty() ? View.GONE : View.VISIBLE);
                        if (post.attachments.size() == 1) {
                            MoodleFile2 first = post.attachments.get(0);
                            ((MaterialButton) view).setText(getString(R.string.moodle_file_format, first.name, first.extension));
                            view.setOnClickListener((v) -> downloadFile(first, courseId, getContext()));
                        } else {
                            // Has multiple attachments
                            ((MaterialButton) view).setText(getString(R.string.moodle_forum_post_attachments));
                            List<Consumer<MenuItem>> contextMenu = buildContextMenu(post.attachments);
                            view.setOnClickListener((v) -> showContextMenu(view, contextMenu));
                        }

                    } else if (id == R.id.moodle_post_message) {
                        // Each bind reloads the HTML into the recycled WebView. Links are handled
                        // by the platform WebView client, and the prepended style lets the page
                        // follow the light or dark system scheme.
                        WebView wv = (WebView) view;
                        wv.setBackgroundColor(Color.TRANSPARENT);
                        wv.getSettings().setJavaScriptEnabled(true);
                        wv.getSettings().setDomStorageEnabled(true);
                        wv.getSettings().setSupportZoom(false);
                        wv.setVerticalScrollBarEnabled(false);
                        wv.setHorizontalScrollBarEnabled(false);
                        wv.setWebViewClient(new ValriVikWebViewClient(this));
                        wv.loadDataWithBaseURL(null, " <style type=\"text/css\">:root { color-scheme: light dark;} </style>" + item.getValue2().message, "text/html", "UTF-8", null);
                    }
                },
                (item, view) -> {
                    // Setup layout params
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The left margin grows with the nesting level (see getMarginWithLevel), while
                    // the right margin stays a fixed 6dp.
                    layoutParams.setMargins(getMarginWithLevel(item.getValue1()), 0, DisplayUtils.dp2px(density, 6), 0);
                    view.setLayoutParams(layoutParams);

                    // Setup author card button
                    View authorCard = view.findViewById(R.id.moodle_post_author_and_date);
                    // Tapping the author and date area records an event and opens the author's
                    // profile URL through the parent activity.
                    authorCard.setOnClickListener((authorView) -> {
                        trackEvent("ShowAuthor", item.getValue2().author.userFullName);
                        safeCallOnParent(ValriVikActivity.class, pca -> pca.openUrl(item.getValue2().author.url));
                    });
                }));
        // The editable card is the inline reply form. Its binder uses the row only for the level
        // margin; the text, parent id and position all come from replyingToPost.
        adapter.setCellDefinerForType(CELL_TYPE_EDITABLE_POST_CARD, new CellDefiner<>(
                        Baker.of(R.layout.moodle_forum_editable_post_card),
                        (item, view) -> {
                            TextInputEditText reply = view.findViewById(R.id.moodle_new_post_message);
                            TextInputLayout replyLayout = view.findViewById(R.id.moodle_new_post_input);

                            // The FAB hides while the reply field has focus, which keeps it from
                            // covering the form, and reappears when focus leaves.
                            reply.setOnFocusChangeListener((newView1, hasFocus) -> {
                                if (hasFocus) {
                                    fab.hide();
                                } else {
                                    fab.show();
                                }
                            });

                            reply.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                                }

                                @Override
                                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                                    // Mirrors every keystroke into replyingToPost so the draft
                                    // survives rebinds, reloads and instance-state saves. The null
                                    // check matters after cancel or submit clears the draft while
                                    // the view is still attached.
                                    if (replyingToPost != null) {
                                        replyingToPost = replyingToPost.setAt3(s.toString());
                                    }
                                }

                                @Override
                                public void afterTextChanged(final Editable s) {
                                }
                            });

                            replyLayout.setErrorEnabled(false);
                            // Restores the draft text on each bind. This fires onTextChanged,
                            // which writes the same text back. It requires replyingToPost to be
                            // non-null whenever an editable row is bound.
                            reply.setText(replyingToPost.getValue3());
                            reply.requestFocus();

                            // Setup send post button
                            ImageView sendButton = view.findViewById(R.id.moodle_post_send);
                            ImageView cancelButton = view.findViewById(R.id.moodle_post_send_cancel);
                            sendButton.setOnClickListener((buttonView) -> sendPost(item, view));
                            // Cancel passes null because cancelPost ignores the item. The confirm
                            // dialog appears only when the draft holds text.
                            cancelButton.setOnClickListener((buttonView) -> checkReplyingAndThen(null, (v) -> cancelPost(view)));

                            // Setup layout params
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(getMarginWithLevel(item.getValue1()), 0, DisplayUtils.dp2px(density, 6), 0);
                            view.setLayoutParams(layoutParams);
                        }));
        // Spacer rows carry no post; the lambdas give every top spacer a height of 7 and every
        // bottom spacer a height of 70.
        adapter.setCellDefinerForType(CELL_TYPE_SMALL_SPACER, new SpacerCellDefiner<>(getContext(),
                        (item) -> 7));
        adapter.setCellDefinerForType(CELL_TYPE_BIG_SPACER, new SpacerCellDefiner<>(getContext(),
                        (item) -> 70));
        // The adapter picks each row's definer from the first tuple field, so the cell type
        // constants double as view types.
        adapter.setViewTypeMapper(Triplet::getValue0);

        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        // Restores scroll position and the draft tuple. The editable row itself is not restored
        // here; it comes back when the next load's onEmit reinserts it at the saved position.
        if (savedInstanceState != null) {
            Parcelable listState = savedInstanceState.getParcelable(STATE_RECYCLERVIEW_KEY);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
            // Unchecked cast of the Serializable saved in onSaveInstanceState; when no draft was
            // saved the key is absent and the field becomes null.
            replyingToPost = (Quartet<Integer, Integer, String, String>) savedInstanceState.get(EXTRAS_KEY_ITEMWRITING);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (replyingToPost != null) {
            // Only a live draft is saved, so a restore with no draft leaves replyingToPost null.
            outState.putSerializable(EXTRAS_KEY_ITEMWRITING, replyingToPost);
        }
        // Assumes onCreateView has run, since recyclerView and its layout manager are read
        // directly.
        outState.putParcelable(STATE_RECYCLERVIEW_KEY, recyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops delivery of responses while paused; onResume resubscribes through
        // updateDisplay(false), which may answer from the cache.
        subscriptions.clear(); // Remove old subscriptions
    }

    @Override
    public void onResume() {
        super.onResume();

        updateDisplay(false);
    }

    /**
     * Updates the UI using fetched data.
     */
    public void updateDisplay(boolean forceReload) {
        // Clearing first means a refresh, a retry or a resume never leaves two observers writing
        // into the same adapter.
        subscriptions.clear(); // Remove old subscriptions

        MoodleSimpleIdRequest request = new MoodleSimpleIdRequest.Builder()
                .id(discussionId)
                .build();
        Timber.v("req: %s", request);
        // The call's observable data is subscribed below; forceReload invalidates its cache first,
        // so pull-to-refresh and post-submit always refetch while resume may reuse a cached
        // response.
        ObservableThriftCall call = worker.methodCall(MoodleServiceClient.GetPostsCall.class, request);
        RequestObserver<MoodleForumPostsResponse2> observer = new RequestObserver<MoodleForumPostsResponse2>() {
            @Override
            public void onErrorRetry() {
                // A retry after an error reloads without forcing, so a cached result, if any, can
                // still satisfy it.
                updateDisplay(false);
            }

            @Override
            public void onEmit(MoodleForumPostsResponse2 resp) {
                Timber.v("resp: %s", resp);
                // Row layout: index 0 is the small spacer, index 1 the original post, then replies
                // depth first, then the big spacer last. createCard relies on the original post
                // sitting at index 1.
                List<Triplet<Integer, Integer, MoodlePost2>> list = new LinkedList<>();

                // Add spacer at top
                list.add(new Triplet<>(CELL_TYPE_SMALL_SPACER, 0, null));

                populateItemListsInOrder(resp.postsTree, list);

                // Add spacer at bottom
                list.add(new Triplet<>(CELL_TYPE_BIG_SPACER, 0, null));

                if (replyingToPost != null) {
                    // Reinserts the draft card at its stored index into the fresh list. If the
                    // tree changed size the index may now fall at a different post, and an index
                    // larger than the list size makes LinkedList.add throw.
                    list.add(replyingToPost.getValue0(), new Triplet<>(CELL_TYPE_EDITABLE_POST_CARD, replyingToPost.getValue1(), buildDummyPost(discussionTitle, replyingToPost.getValue2())));
                }

                // Only offer the reply button if the original post accepts replies
                if (firstPost.getValue2().canReply) {
                    fab.show();
                } else {
                    fab.hide();
                }

                // Update UI (using adapter)
                adapter.setItems(list);
                adapter.notifyDataSetChanged(); // TODO: FIXME: This completely refreshes the message webviews. Avoid somehow.
            }
        };
        if (forceReload) {
            call.invalidateCache();
        }
        // Ties the refresh spinner to the call's working state; both subscriptions go into the set
        // cleared at the next reload or pause.
        subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));
        subscriptions.add(call.subscribeToData(observer));
    }

    ////////////// Editable card methods & data

    private void sendPost(Triplet<Integer, Integer, MoodlePost2> item, View view) {
        TextInputLayout replyLayout = view.findViewById(R.id.moodle_new_post_input);
        TextInputEditText reply = view.findViewById(R.id.moodle_new_post_message);

        // Hides the keyboard before either validating or navigating, so it is dismissed in both
        // cases.
        inputManager.hideSoftInputFromWindow(reply.getWindowToken(), 0);

        // Blank input counts as empty through treatEmptyAsNull and shows an inline error on the
        // field instead of opening the submission screen.
        if (StringUtils.treatEmptyAsNull(replyingToPost.getValue3()) == null) {
            replyLayout.setErrorEnabled(true);
            replyLayout.setError(getString(R.string.moodle_forum_input_required));

        } else {
            // Open dedicated activity
            trackEvent("SendPostReply", discussionTitle);
            Bundle bundle = new Bundle();
            // The submission screen gets the parent post id, the subject of the editable row (the
            // replied post's subject, from buildDummyPost) and the draft text, with the
            // reply-not-discussion flag set.
            bundle.putString("EXTRA_ID", replyingToPost.getValue2());
            bundle.putString("EXTRA_SUBJECT", item.getValue2().subject);
            bundle.putString("EXTRA_MESSAGE", replyingToPost.getValue3());
            bundle.putBoolean("EXTRA_IS_DISCUSSION", false);
            safeCallOnParent(ValriVikActivity.class, pca -> {
                // The request key matches the handler registered in onActivityCreated, which
                // removes this draft on success.
                pca.startGenericActivityForResult(MoodleForumSubmissionFragment.class, bundle, true, true, POSTSUBMISSION_REQUESTID_KEY);
            });
        }
    }

    private void cancelPost(View view) {
        trackEvent("DiscardPostReply", discussionTitle);
        // Removes the draft row by its stored position, then clears the draft so later rebuilds do
        // not reinsert it.
        adapter.onItemDismiss(replyingToPost.getValue0());
        replyingToPost = null;

        TextInputEditText reply = view.findViewById(R.id.moodle_new_post_message);
        inputManager.hideSoftInputFromWindow(reply.getWindowToken(), 0);
    }

    private void createCard(Triplet<Integer, Integer, MoodlePost2> item) {
        trackEvent("CreatePostReply", discussionTitle);
        // Does nothing for a null item; the FAB can pass null when firstPost has not loaded yet.
        if (item != null) {
            // Remove old card
            if (replyingToPost != null) {
                // Only one draft is allowed, so any existing draft row is removed first, after the
                // confirm dialog in checkReplyingAndThen when it had text.
                adapter.onItemDismiss(replyingToPost.getValue0());
                replyingToPost = null;
                // Hide keyboard
                getView().clearFocus();
                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }

            // Find position to place post
            int index = adapter.getItems().indexOf(item);
            int position;
            // Index 1 is the original post, whose reply goes just before the big bottom spacer.
            // Example: with 6 rows, getItemCount() - 1 is 5, so the card lands at index 5 and the
            // spacer moves to 6.
            if (index == 1) {
                // reply to original post; place it at the end
                position = adapter.getItemCount() - 1;
            } else {
                // place it after last reply
                position = index + item.getValue2().children.size() + 1;
            }

            // Insert new card
            int level = item.equals(firstPost) ? 0 : item.getValue1() + 1;
            adapter.onItemAdd(position, new Triplet<>(CELL_TYPE_EDITABLE_POST_CARD, level, buildDummyPost(item.getValue2().subject, item.getValue2().postId)));
            // Records the actual insert position so later removal, result handling and reinsertion
            // after reloads use the same index.
            replyingToPost = new Quartet<>(position, level, item.getValue2().postId, "");

            // Scroll to current position
            recyclerView.scrollToPosition(position);

            // Popup keyboard
            inputManager.toggleSoftInput(0, 0);
        }
    }

    private void populateItemListsInOrder(MoodlePost2 post, List<Triplet<Integer, Integer, MoodlePost2>> list) {
        // The root is stored as firstPost and compared by equals while children are walked. Since
        // the root and its direct children both get level 0, its replies are not indented.
        firstPost = new Triplet<>(CELL_TYPE_POST_CARD, 0, updatePostHtml(post));
        list.add(firstPost);
        populateChild(post, firstPost, list);
    }

    private void populateChild(MoodlePost2 post, Triplet<Integer, Integer, MoodlePost2> postContainer, List<Triplet<Integer, Integer, MoodlePost2>> list) {
        for (MoodlePost2 p : post.children) {
            // Example: a child of the root gets level 0, that child's child 1, and the next
            // generation 2. This matches the level rule used in createCard.
            int level = postContainer.equals(firstPost) ? 0 : postContainer.getValue1() + 1;
            Triplet<Integer, Integer, MoodlePost2> container = new Triplet<>(CELL_TYPE_POST_CARD, level, updatePostHtml(p));
            list.add(container);
            populateChild(p, container, list);
        }
    }

    /**
     * Returns a copy with two style blocks prepended: links in the accent color with no underline,
     * and zero body margin and padding so the WebView text lines up with the card.
     */
    private MoodlePost2 updatePostHtml(MoodlePost2 post) {
        // Add CSS injection to change link color with theme color, and get rid of webview margin
        String css1 = "<style> a { color: " + themeAccentColor + "; text-decoration: none; } </style>";
        String css2 = "<style> body { margin: 0; padding: 0; } </style>";
        return new MoodlePost2.Builder(post)
                .message(css1 + css2 + post.message)
                .build();
    }

    /**
     * Starts at 6dp and adds max(1, 16 - i) for each level i. Example: level 0 gives 6dp, level 1
     * gives 21dp, level 2 gives 35dp; from level 15 on, each level adds only 1dp.
     */
    private int getMarginWithLevel(int level) {
        int downMargin = 6;
        for (int i = 1; i <= level; i++) {
            downMargin += Math.max(1, 16 - i);
        }
        return DisplayUtils.dp2px(density, downMargin);
    }

    /**
     * Builds the post carried by an editable row: its postId is the parent's id and its subject
     * the given title, with the remaining fields set to fixed values and empty lists so the row's
     * post is fully populated.
     */
    private MoodlePost2 buildDummyPost(String title, String parentId) {
        return new MoodlePost2.Builder()
                .subject(title)
                .postId(parentId)
                .date(0L)
                .message("DEFAULT")
                .canReply(true)
                .attachments(new ArrayList<>())
                .children(new ArrayList<>())
                .author(new MoodlePerson2.Builder()
                        .userFullName("admin")
                        .url("dummy_url")
                        .build())
                .build();
    }

    /**
     * Runs afterCheck with newPost right away unless a non-blank draft exists; then it shows a
     * confirm dialog, and only "yes" runs it.
     */
    private void checkReplyingAndThen(Triplet<Integer, Integer, MoodlePost2> newPost, Consumer<Triplet<Integer, Integer, MoodlePost2>> afterCheck) {
        if (replyingToPost != null && StringUtils.treatEmptyAsNull(replyingToPost.getValue3()) != null) {
            new AlertDialog.Builder(getContext(), R.style.ValriVikDialogTheme)
                    .setMessage(getString(R.string.moodle_forum_post_alert_message))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> afterCheck.accept(newPost))
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {})
                    .show();
        } else {
            afterCheck.accept(newPost);
        }
    }

    /**
     * Back-button hook returning true to swallow the press. On confirm it clears the draft and
     * presses back again, and this second call then finds no draft and returns false so the
     * navigation goes through.
     */
    private boolean checkAndThenFinish() {
        if (replyingToPost != null && StringUtils.treatEmptyAsNull(replyingToPost.getValue3()) != null) {
            new AlertDialog.Builder(getContext(), R.style.ValriVikDialogTheme)
                    .setMessage(getString(R.string.moodle_forum_post_alert_message))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        replyingToPost = null;
                        safeCallOnParent(ValriVikActivity.class, ValriVikActivity::onBackPressed);
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {})
                    .show();
            return true;
        } else {
            // Leaving with a blank draft discards it silently.
            replyingToPost = null;
            return false;
        }
    }

    /**
     * Returns one configurer per file, in list order. Each sets its menu item's title to the
     * file's name and extension and makes a click download that file.
     */
    private List<Consumer<MenuItem>> buildContextMenu(List<MoodleFile2> files) {
        List<Consumer<MenuItem>> infos = new ArrayList<>();
        for (final MoodleFile2 file : files) {
            infos.add((c) -> {
                c.setTitle(getString(R.string.moodle_file_format, file.name, file.extension));
                c.setOnMenuItemClickListener((m) -> {
                    downloadFile(file, courseId, getContext());
                    return true;
                });
            });
        }
        return infos;
    }

    private void showContextMenu(View anchor, List<Consumer<MenuItem>> consumers) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        for (Consumer<MenuItem> consumer : consumers) {
            // Each item is added with a fixed initial title that its configurer then replaces.
            consumer.accept(popup.getMenu().add("dummy"));
        }
        popup.show();
    }

    @Override
    protected String provideScreenName() {
        // Screen path reported for this fragment.
        return "/moodle/sections/forum/discussion";
    }
}
