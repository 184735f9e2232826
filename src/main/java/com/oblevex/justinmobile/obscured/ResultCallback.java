package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public interface ResultCallback {
    void onResult(ResponseData response);

    /** @param writePending whether the key may have reached the lock before the failure */
    void onResult(JustinException error, boolean writePending);
}
