/*
 * Mobile key built from its string form; the inherited constructor may reject the string with
 * JustinException.
 */
package com.oblevex.justinmobile.sdk.model;

import com.oblevex.justinmobile.obscured.AbstractKey;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

public class MobileKey extends AbstractKey {

    public MobileKey(String key) throws JustinException {
        super(key);
    }
}
