/*
 * Shows the user's Moodle courses as a pull-to-refresh list and reloads it on resume, on refresh,
 * after a course list is picked and after each visibility toggle. updateDisplay clears earlier
 * subscriptions and asks the worker for GetCourseList with selectedCourseListId. Each response is
 * flattened into (cell type, course) pairs, which the adapter maps to card, header, no-results or
 * spacer cells. The chosen list id and the hidden course ids are kept in MoodleMainStorage, so
 * choices made in the toolbar selector or the filter popup persist. Subscriptions are cleared on
 * pause, so responses reach the views only while the fragment is resumed.
 */
package org.valrivik.plugin.moodle.android;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.BooleanSettingHolder;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.CellHolder;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.platform.android.ui.SpacerCellDefiner;
import org.valrivik.platform.android.utils.DialogUtils2;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.moodle.R;
import org.valrivik.plugin.moodle.thrift.MoodleCourse;
import org.valrivik.plugin.moodle.thrift.MoodleCourseListResponse;
import org.valrivik.plugin.moodle.thrift.MoodleOptionalIdRequest;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/** Main screen of moodle plugin. */
public class MoodleMainFragment extends ValriVikFragment {
	// TRANSIENT
	private MoodleMainWorker worker = null;
	private MoodleMainStorage storage = null;
	/**
	 * Holds the busy-state and data subscriptions of the latest call; it is cleared at the start
	 * of every updateDisplay and in onPause, so an older call can no longer update the views.
	 */
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	
	// UI
	private MaterialToolbar toolbar;
	/**
	 * Bundle key for the layout manager's scroll state, written in onSaveInstanceState and read
	 * back in onCreateView.
	 */
	private static final String STATE_RECYCLERVIEW_KEY = "STATE_RECYCLERVIEW_KEY";
	private RecyclerView recyclerView = null;
	private ColorfulSwipeRefreshLayout pullRefreshLayout = null;

	// SELECT LIST
	private String selectedCourseListId; // currently active list

	// Cell types
	private static final int CELL_TYPE_COURSE_CARD = 0;
	/**
	 * These values double as view types through the mapper set in onCreateView; header and
	 * no-results rows reuse MoodleCourse only to carry their text in title.
	 */
	private static final int CELL_TYPE_HIDDEN_HEADER = 1;
	private static final int CELL_TYPE_NO_COURSES = 2;
	private static final int CELL_TYPE_SPACER = 99;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create worker
		worker = ValriVikFragment.createOrGetWorker(this, MoodleMainWorker.class);

		// Create storage
		storage = GlobalContext.createOrGetStorage((ValriVikActivity) getActivity(), MoodleMainStorage.class);
		// Null when nothing was stored yet; the request is then built with a null id.
		selectedCourseListId = storage.getLastSelectedCourseListId();

		// Enables the toolbar menu that buildOptionsMenu refills after each response.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.sdk_generic_activity, container, false);

		// Create toolbar
		toolbar = contentView.findViewById(R.id.sdk_toolbar);
		toolbar.setTitle(R.string.moodle_plugin_title);
		safeCallOnParent(ValriVikActivity.class, activity -> {
			activity.setSupportActionBar(toolbar);
			activity.setupBackButton(toolbar);
		});
		// The subtitle shows the selected course list name, set in onEmit.
		toolbar.setSubtitleTextColor(ThemeUtils.getThemeAccentColor(getContext()));

		// Create recyclerview
		recyclerView = new RecyclerView(getContext());

		// Create pull refresh
		pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
		pullRefreshLayout.addView(recyclerView);
		// A pull refresh passes true, so the cached response is invalidated before subscribing.
		pullRefreshLayout.setOnRefreshListener(() -> updateDisplay(true));

		// Add recyclerview to main content area
		FrameLayout contentArea = contentView.findViewById(R.id.sdk_generic_body);
		// Empties the generic body so the refresh layout is its only child.
		contentArea.removeAllViews();
		contentArea.addView(pullRefreshLayout);

		// Create recyclerview adapter with cells types
		RecyclerAdapter<Pair<Integer, MoodleCourse>> adapter = new RecyclerAdapter<>(
				new CellDefiner<>(
						Baker.of(R.layout.moodle_2_course_card),
						new int[]{R.id.moodle_2_course_title, R.id.moodle_2_course_subtitle},
						(viewId, item, view) -> {
							// Called once per view id listed in the array above, so each branch
							// binds one text field.
							if (viewId == R.id.moodle_2_course_title) {
								((TextView) view).setText(item.getValue1().title);
							} else if (viewId == R.id.moodle_2_course_subtitle) {
								((TextView) view).setText(item.getValue1().subtitle);
								// A null subtitle hides its view so the card does not keep an
								// empty row.
								view.setVisibility(item.getValue1().subtitle == null ? View.GONE : View.VISIBLE);
							}
						},
						item -> {
							MoodleCourse course = item.getValue1();
							// Event label joins id and title with a dash, e.g. id "42" and title
							// "Algebra" give "42-Algebra".
							trackEvent("ViewCourse", course.id + "-" + course.title);
							Bundle args = new Bundle();
							args.putString("ARG_COURSE_ID_KEY", course.id);
							safeCallOnParent(ValriVikActivity.class, activity ->
									activity.startGenericActivity(MoodleCourseMainFragment.class, args, false, false));
						}
				));
		adapter.setCellDefinerForType(CELL_TYPE_HIDDEN_HEADER, new CellDefiner<>(
				Baker.of(R.layout.moodle_2_hidden_items_header),
				(item, cell) -> ((TextView) cell).setText(item.getValue1().title)));
		adapter.setCellDefinerForType(CELL_TYPE_NO_COURSES, new CellDefiner<>(
				Baker.of(R.layout.sdk_2_no_results),
				(item, cell) -> ((TextView) cell).setText(item.getValue1().title)));
		adapter.setCellDefinerForType(CELL_TYPE_SPACER,
				new SpacerCellDefiner<>(getContext(), item -> 7));
		// The first element of each pair picks the cell definer, so every element built in onEmit
		// must carry one of the CELL_TYPE constants.
		adapter.setViewTypeMapper(p -> p.getValue0());

		// Plug adapter
		recyclerView.setAdapter(adapter);

		// Plug item animator and layout manager
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		// Restore last scroll position
		if(savedInstanceState != null) {
			Parcelable p = savedInstanceState.getParcelable(STATE_RECYCLERVIEW_KEY);
			// Restores the scroll position saved under STATE_RECYCLERVIEW_KEY before any data
			// arrives.
			recyclerView.getLayoutManager().onRestoreInstanceState(p);
		}

		return contentView;
	}

	@Override public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the layout manager state lets a recreated view return to the same scroll
		// position.
		outState.putParcelable(STATE_RECYCLERVIEW_KEY, recyclerView.getLayoutManager().onSaveInstanceState());
	}

	@Override public void onPause() {
		super.onPause();
		// Paired with onResume, which subscribes again with invalidate false.
		subscriptions.clear();
	}

	@Override public void onResume() {
		super.onResume();
		updateDisplay(false);
	}

	private void updateDisplay(boolean invalidate) {
		// Dropping earlier subscriptions means that after quick list switches only the latest
		// request updates the list and spinner.
		subscriptions.clear();

		// Call getCourseList
		MoodleOptionalIdRequest req = new MoodleOptionalIdRequest.Builder().id(selectedCourseListId).build();
		ObservableThriftCall<MoodleCourseListResponse> call = worker.methodCall(MoodleServiceClient.GetCourseListCall.class, req);

		// Subscribe
		RequestObserver<MoodleCourseListResponse> obs = new RequestObserver<MoodleCourseListResponse>() {
			@Override public void onErrorRetry() {
				// A retry repeats the same request without invalidating the cache.
				updateDisplay(false);
			}
			@Override public void onEmit(MoodleCourseListResponse resp) {
				Timber.v("resp: " + resp);

				// Construct adapter data (flatten structure in a single list)
				List<Pair<Integer, MoodleCourse>> elements = new LinkedList<>();

				// Construct toolbar subtitle and selector
				if (resp.selectedListId != null && resp.courseLists != null) {
					// Titles and ids come from the same list in the same order, so the choice
					// dialog can pair them by index.
					List<String> titles = Stream.of(resp.courseLists).map(i -> i.title).collect(Collectors.toList());
					List<String> ids = Stream.of(resp.courseLists).map(i -> {
						// The selected list sets the subtitle while mapping ids; the span covers
						// only the last character, so for "Spring ▼" only the triangle is drawn at
						// 85% size.
						if (i.id.equals(resp.selectedListId)) {
							String title = i.title + " ▼";
							SpannableString str = new SpannableString(title);
							str.setSpan(new RelativeSizeSpan(0.85f), title.length() - 1, title.length(), 0);
							toolbar.setSubtitle(str);
						}
						return i.id;
					}).collect(Collectors.toList());
					// Picking a list in the dialog stores its id and reloads with it.
					toolbar.setOnClickListener(view -> {
						Consumer<String> onSelect = id -> {
							trackEvent("SelectList", id);
							selectedCourseListId = id;
							storage.setLastSelectedCourseListId(selectedCourseListId);
							updateDisplay(false);
						};
						DialogUtils2.showSingleChoiceDialogNS(getContext(), getString(R.string.moodle_string_select_course_list), selectedCourseListId, onSelect, ids, titles);
					});
				} else {
					// Without list data the selector and subtitle from an earlier response are
					// cleared.
					toolbar.setOnClickListener(null);
					toolbar.setSubtitle(null);
				}

				// Visible courses
				Set<String> visibleCourses = Stream.of(resp.courses).map((i) -> i.id).collect(Collectors.toSet());
				// Visible means returned minus hidden: courses A, B, C with stored hidden {B, X}
				// give {A, C}; X has no effect.
				visibleCourses.removeAll(storage.getHiddenCourses());

				// Options menu
				buildOptionsMenu(resp.courses);

				// Spacer
				if (!visibleCourses.isEmpty()) {
					elements.add(new Pair<>(CELL_TYPE_SPACER, null));
				}

				// Individual courses
				for (MoodleCourse course : resp.courses) {
					// Iterating the response rather than the set keeps the server's course order.
					if (visibleCourses.contains(course.id))
						elements.add(new Pair<>(CELL_TYPE_COURSE_CARD, course));
				}

				// No items
				if (visibleCourses.isEmpty()) {
					// Tells apart a response with no courses from one whose courses are all
					// hidden.
					String noneDisplayed = resp.courses.isEmpty() ? getString(R.string.moodle_string_no_courses) : getString(R.string.moodle_string_no_courses_because_filter);
					elements.add(new Pair<>(CELL_TYPE_NO_COURSES, new MoodleCourse.Builder().id("").title(noneDisplayed).build()));
				} else {
					// Example: 5 returned courses with 3 visible give N = 2 and the plural string;
					// N of 0 or 1 replaces it with its own string.
					int N = resp.courses.size() - visibleCourses.size();
					String title = getString(R.string.moodle_hidden_n_courses, N);
					title = (N == 0) ? getString(R.string.moodle_hidden_0_courses) : title;
					title = (N == 1) ? getString(R.string.moodle_hidden_1_courses) : title;
					elements.add(new Pair<>(CELL_TYPE_HIDDEN_HEADER, new MoodleCourse.Builder().id("").title(title).build()));
				}

				// Update adapter
				RecyclerAdapter<Pair<Integer, MoodleCourse>> adapter = (RecyclerAdapter<Pair<Integer, MoodleCourse>>) recyclerView.getAdapter();
				// The whole item list is replaced on each response.
				adapter.setItems(elements);
				adapter.notifyDataSetChanged();
			}
		};

		// Reflect busy state on spinner
		subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));

		// Reflect response on UI
		if (invalidate) call.invalidateCache();
		subscriptions.add(call.subscribeToData(obs));
	}

	private void buildOptionsMenu(List<MoodleCourse> courses) {
		// Rebuilt on every response, so items from the previous one are dropped first.
		optionsMenuItems.clear();

		// Filter button
		if (!courses.isEmpty()) {
			optionsMenuItems.add(item -> {
				item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.sdk_edit));
				item.setTitle(R.string.moodle_string_hide_courses);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setOnMenuItemClickListener(clickedItem -> {
					trackEvent("FilterCourses", null);
					showFilterPopup(courses);
					return true;
				});
			});
		}

		// Settings button
		if (!Boolean.parseBoolean(getString("hide_main_settings"))) {
			optionsMenuItems.add(item -> {
				item.setIcon(ThemeUtils.tintDrawableWithAccent(getContext(), R.drawable.sdk_settings));
				item.setTitle(R.string.moodle_settings);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setOnMenuItemClickListener(clickedItem -> {
					trackEvent("OpenSettings", null);
					safeCallOnParent(ValriVikActivity.class, activity ->
							activity.startGenericActivity(MoodleStorageSettingsFragment.class, null, false, false));
					return true;
				});
			});
		}
		// Makes the activity rebuild its menu from the new items.
		safeCallOnParent(ValriVikActivity.class, AppCompatActivity::invalidateOptionsMenu);
	}

	private void showFilterPopup(List<MoodleCourse> courses) {
		// Local copy kept in step with storage so the popup's checkboxes agree with each toggle
		// made while it is open.
		Set<String> hiddenCourseIds = storage.getHiddenCourses();
		DialogUtils2.showTogglePopup(getContext(), b -> {
			MaterialToolbar topBar = new MaterialToolbar(getContext());
			topBar.setTitle(getString(R.string.moodle_string_hide_courses));
			b.setCustomTitle(topBar);
			b.setPositiveButton(R.string.sdk_ok, (dialog, which) -> dialog.dismiss());
		}, courses, (course) -> {
			// Checked means visible, so a course starts checked unless its id is hidden.
			BooleanSettingHolder filterStatus = new BooleanSettingHolder()
					.setChecked(!hiddenCourseIds.contains(course.id))
					.setTitle(course.title);
			filterStatus.setOnCheckedChange((buttonView, isChecked) -> {
				if (isChecked) {
					storage.removeFromHidden(course.id);
					hiddenCourseIds.remove(course.id);
					trackEvent("UnhideCourse", course.id + "-" + course.title);
				} else {
					storage.addToHidden(course.id);
					hiddenCourseIds.add(course.id);
					trackEvent("HideCourse", course.id + "-" + course.title);
				}
				// Reloads after each toggle so the list reflects the new hidden set.
				updateDisplay(false);
			});
			return filterStatus;
		});
	}

	@Override
	protected String provideScreenName() {
		return "/moodle/courses";
	}
}
