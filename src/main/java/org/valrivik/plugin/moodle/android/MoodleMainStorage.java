/*
 * Persists the Moodle plugin's user choices through the base storage: the last chosen course list
 * id and three string sets for hidden courses, favorites and hidden sections. Each set is saved as
 * a string list and read back into a new set, so duplicates collapse and order is not kept. The
 * add and remove methods read the whole set, change it and write it all back; changing a returned
 * set has no effect until it is saved.
 */
package org.valrivik.plugin.moodle.android;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Set;

import org.valrivik.platform.android.core.ValriVikStorage;

/** Store user choices and settings. */
public class MoodleMainStorage extends ValriVikStorage {
	private static final String LAST_SELECTED_COURSE_LIST_ID_KEY = "LAST_SELECTED_COURSE_LIST_ID";
	public String getLastSelectedCourseListId() {
		// Null when no list has been chosen yet.
		return storage.getString(LAST_SELECTED_COURSE_LIST_ID_KEY, null);
	}
	public void setLastSelectedCourseListId(String value) {
		storage.edit().putString(LAST_SELECTED_COURSE_LIST_ID_KEY, value).apply();
	}

	private static final String HIDDEN_COURSES_KEY = "HIDDEN_COURSES_KEY";
	public Set<String> getHiddenCourses() {
		// A missing key yields an empty list and thus an empty set.
		return Stream.of(getStringList(HIDDEN_COURSES_KEY, new ArrayList<>())).collect(Collectors.toSet());
	}
	public void setHiddenCourses(Set<String> value) {
		putStringList(HIDDEN_COURSES_KEY, Stream.of(value).collect(Collectors.toList()));
	}
	public void addToHidden(String value) {
		Set<String> hiddenCourses = getHiddenCourses();
		// Adding an id already present leaves the set unchanged but still rewrites it.
		hiddenCourses.add(value);
		setHiddenCourses(hiddenCourses);
	}
	public void removeFromHidden(String value) {
		Set<String> hiddenCourses = getHiddenCourses();
		// Removing an absent id is harmless; the unchanged set is written back.
		hiddenCourses.remove(value);
		setHiddenCourses(hiddenCourses);
	}

	private static final String FAVORITE_RESOURCES_KEY = "FAVORITE_RESOURCES_KEY";
	public Set<String> getFavorites() {
		// Same list-to-set conversion as the hidden courses, under its own key.
		return Stream.of(getStringList(FAVORITE_RESOURCES_KEY, new ArrayList<>())).collect(Collectors.toSet());
	}
	public void setFavorites(Set<String> value) {
		putStringList(FAVORITE_RESOURCES_KEY, Stream.of(value).collect(Collectors.toList()));
	}
	public void addToFavorites(String value) {
		Set<String> favorites = getFavorites();
		favorites.add(value);
		setFavorites(favorites);
	}
	public void removeFromFavorites(String value) {
		Set<String> favorites = getFavorites();
		favorites.remove(value);
		setFavorites(favorites);
	}

	private static final String HIDDEN_SECTIONS_KEY = "HIDDEN_SECTIONS_KEY";
	public Set<String> getHiddenSections() {
		// Missing key yields an empty set, as for the other sets.
		return Stream.of(getStringList(HIDDEN_SECTIONS_KEY, new ArrayList<>())).collect(Collectors.toSet());
	}
	public void setHiddenSections(Set<String> value) {
		putStringList(HIDDEN_SECTIONS_KEY, Stream.of(value).collect(Collectors.toList()));
	}
	public void addToHiddenSection(String value) {
		Set<String> hiddenSections = getHiddenSections();
		hiddenSections.add(value);
		setHiddenSections(hiddenSections);
	}
	public void removeFromHiddenSection(String value) {
		Set<String> hiddenSections = getHiddenSections();
		hiddenSections.remove(value);
		setHiddenSections(hiddenSections);
	}

	private static final String MIGRATED_KEY = "MIGRATED_KEY";
}
