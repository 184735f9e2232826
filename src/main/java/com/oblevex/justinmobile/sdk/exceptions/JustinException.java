package com.oblevex.justinmobile.sdk.exceptions;

// SDK error with its numeric code (400 generic, 402 bad key, 406 session failed, 407 not connected, 414 lock refused).
public class JustinException extends Exception {
    private final int code;

    public JustinException(int code) {
        super("JustIN error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
