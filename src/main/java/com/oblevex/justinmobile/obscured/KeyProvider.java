package com.oblevex.justinmobile.obscured;

import android.util.Pair;

import com.oblevex.justinmobile.sdk.model.MobileKey;

public interface KeyProvider {
    MobileKey retrieveKey() throws Exception;

    /** The key of this UID and whether tag reads/writes are enabled for it. */
    Pair<MobileKey, Boolean> retrieveKeyWithState(String uid) throws Exception;
}
