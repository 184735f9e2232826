package org.valrivik.platform.android.io;

import android.content.Context;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain HTTP call to a plugin (`?action=...`, uploads, downloads): builds its request to ValriVikHttpClient.DUMMY_URL
 * and turns the response into its result.
 */
public abstract class RawMethodCall<Q, T> {
    private final Context context;
    private final Q request;

    public RawMethodCall(Context context, Q request) {
        this.context = context;
        this.request = request;
    }

    public Context getContext() {
        return context;
    }

    public Q getRequest() {
        return request;
    }

    /**
     * @return the request, or null if it cannot be made
     */
    public abstract Request buildRequest();

    public abstract T handleResponse(Response response) throws IOException;
}
