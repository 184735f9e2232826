/*
 * Keeps the id of one selected account under a single fixed key in the inherited storage;
 * getCurrentAccountId returns null until saveCurrentAccountId has stored an id.
 */
package org.valrivik.plugin.camipro.android;

import org.valrivik.platform.android.core.ValriVikStorage;

/**
 * Remembers the account last shown on the balance screen.
 */
public class CamiproStorage extends ValriVikStorage {
    private static final String CURRENT_ACCOUNT_ID_KEY = "CURRENT_ACCOUNT_ID";

    public String getCurrentAccountId() {
        return storage.getString(CURRENT_ACCOUNT_ID_KEY, null);
    }

    public void saveCurrentAccountId(String accountId) {
        storage.edit().putString(CURRENT_ACCOUNT_ID_KEY, accountId).apply();
    }
}
