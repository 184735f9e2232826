package com.oblevex.justinmobile.obscured;

import timber.log.Timber;

// SDK logger: Timber with the class name as tag.
public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Timber.tag(tag).d(message);
    }

    public void d(String message, Throwable t) {
        Timber.tag(tag).d(t, message);
    }

    public void error(String message) {
        Timber.tag(tag).e(message);
    }
}
