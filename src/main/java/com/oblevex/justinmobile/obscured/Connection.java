package com.oblevex.justinmobile.obscured;

import java.io.IOException;

/** A reader link an AsyncOperation runs on. */
public interface Connection {
    boolean isConnected();

    void connect() throws IOException;
}
