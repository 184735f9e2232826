/*
 * Persists up to ten recently viewed people for each variant. It keeps two stores: an ordered id
 * list, newest first, under HISTORY_LIST_KEY through the base class's string-list helpers, and a
 * separate SharedPreferences file mapping each id to a name. Every write rewrites the whole map
 * file, and getHistory joins the two stores by walking the ordered ids.
 */
package org.valrivik.plugin.directory.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.ValriVikStorage;

/**
 * The DirectoryMainStorage class persists the directory search history.
 */
@Deprecated
public class DirectoryMainStorage extends ValriVikStorage {

    private static final String HISTORY_LIST_KEY = "HISTORY_LIST_KEY";
    private SharedPreferences mPrefs;

    @Override
    protected void init(Context context, Bundle args) {
        super.init(context, args);

        // The history is saved separately for each variant.
        final String sharedPrefsName = "HISTORY_MAP_KEY_" + args.getString("ARG_VARIANT_KEY");
        mPrefs = globalContext.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * Adding an id that is already present moves it to the front. Example: with 10 ids stored,
     * adding a new one makes 11, so the oldest is dropped from both the list and the map.
     */
    public void addToHistory(String id, String name) {
        List<String> orderedIds = this.getStringList(HISTORY_LIST_KEY, new ArrayList<>());
        Map<String, String> history = (Map<String, String>) mPrefs.getAll();

        // Prevent duplicated entries.
        orderedIds.remove(id);

        orderedIds.add(0, id);

        if (orderedIds.size() > 10) {
            history.remove(orderedIds.get(orderedIds.size()-1));
            orderedIds.remove(orderedIds.size()-1);
        }

        this.putStringList(HISTORY_LIST_KEY, orderedIds);
        history.put(id, name);
        updateHistoryMap(history);
    }

    /**
     * Removes the id from both the map file and the ordered list.
     */
    public void removeFromHistory(String id) {
        Map<String, String> history = (Map<String, String>) mPrefs.getAll();
        history.remove(id);
        updateHistoryMap(history);

        // Remove the id from the ordered list
        List<String> orderedIds = this.getStringList(HISTORY_LIST_KEY, new ArrayList<>());
        orderedIds.remove(id);
        this.putStringList(HISTORY_LIST_KEY, orderedIds);
    }

    /**
     * Empties both the map file and the ordered list.
     */
    public void clearHistory() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        editor.apply();

        this.putStringList(HISTORY_LIST_KEY, new ArrayList<>());
    }

    /**
     * A listed id that has no map entry gives a pair with a null name.
     */
    public List<Pair<String, String>> getHistory() {
        Map<String, String> history = (Map<String, String>) mPrefs.getAll();
        List<String> orderedIds = this.getStringList(HISTORY_LIST_KEY, new ArrayList<>());

        List<Pair<String, String>> result = new ArrayList<>();
        for (String id : orderedIds) {
            String name = history.get(id);
            Pair<String, String> pair = new Pair<>(id, name);
            result.add(pair);
        }

        return result;
    }

    /**
     * Clears the file and writes every entry back. apply() commits the change asynchronously.
     */
    private void updateHistoryMap(Map<String, String> map) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
