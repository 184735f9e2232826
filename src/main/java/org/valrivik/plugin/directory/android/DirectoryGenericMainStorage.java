/*
 * Keeps a most-recent-first history of directory entries, capped at HISTORY_LIMIT and stored as
 * one list under a fixed key; each change loads the whole list, edits it and writes it back.
 */
package org.valrivik.plugin.directory.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.valrivik.platform.android.core.ValriVikStorage;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;

public class DirectoryGenericMainStorage extends ValriVikStorage {
    /**
     * Removes every entry whose id matches, not just the first one.
     */
    private static void removeById(List<DirectoryEntry> list, String id) {
        Iterator<DirectoryEntry> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id.equals(id)) {
                iterator.remove();
            }
        }
    }


    private static final String GENERIC_HISTORY_LIST_KEY = "GENERIC_HISTORY_LIST_KEY";
    public static final int HISTORY_LIMIT = 10;
    private final ThriftyStorage<DirectoryEntry> recentsStorage = new ThriftyStorage<>(DirectoryEntry.ADAPTER);

    public void addToHistory(DirectoryEntry entry) {
        List<DirectoryEntry> list = recentsStorage.getList(GENERIC_HISTORY_LIST_KEY, new ArrayList<DirectoryEntry>());
        removeById(list, entry.id);
        // Removing before inserting at 0 moves a re-added entry to the front instead of
        // duplicating it; with 10 stored and a new id, the list grows to 11 and the oldest entry
        // is dropped.
        list.add(0, entry);
        if (list.size() > HISTORY_LIMIT) {
            list.remove(list.size() - 1);
        }
        recentsStorage.putList(GENERIC_HISTORY_LIST_KEY, list);
    }

    void removeFromHistory(String id) {
        List<DirectoryEntry> list = recentsStorage.getList(GENERIC_HISTORY_LIST_KEY, new ArrayList<DirectoryEntry>());
        removeById(list, id);
        recentsStorage.putList(GENERIC_HISTORY_LIST_KEY, list);
    }

    void clearHistory() {
        recentsStorage.putList(GENERIC_HISTORY_LIST_KEY, new ArrayList<DirectoryEntry>());
    }

    List<DirectoryEntry> getHistory() {
        List<DirectoryEntry> list = recentsStorage.getList(GENERIC_HISTORY_LIST_KEY, new ArrayList<DirectoryEntry>());
        // Caps the result even if a longer list was stored; the returned value is a subList view
        // of the loaded list.
        return list.subList(0, Math.min(HISTORY_LIMIT, list.size()));
    }
}
