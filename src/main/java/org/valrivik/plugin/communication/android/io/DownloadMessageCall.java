/*
 * Downloads a message body blob over HTTP and stores it on disk. buildRequest turns the blob id
 * given to the constructor into query parameters of a GET request. handleResponse writes a
 * successful response stream to a path built from the same id and returns that path. Any other
 * status becomes an IOException.
 */
package org.valrivik.plugin.communication.android.io;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.io.RawMethodCall;
import org.valrivik.platform.android.utils.IOUtils;
import org.valrivik.plugin.communication.android.CommunicationMainWorker;

public class DownloadMessageCall extends RawMethodCall<String, String> {

    public DownloadMessageCall(Context host, String bodyBlobId) {
        super(host, bodyBlobId);
    }

    @Override
    public Request buildRequest() {
        // The action and blob_id query parameters select what the server returns, and the blob id
        // comes from getRequest().
        HttpUrl url = ValriVikHttpClient.DUMMY_URL.newBuilder()
                .addQueryParameter("action", "get_message_body")
                .addQueryParameter("blob_id", getRequest())
                .build();

        return new Request.Builder()
                .url(url)
                .build();
    }

    @Override
    public String handleResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            String targetLocation = CommunicationMainWorker.getMessageBlobPath(getContext(), getRequest(), true);
            IOUtils.safeWriteToFile(targetLocation, response.body().byteStream());
            return targetLocation;
        } else {
            throw new IOException("Failed to download message blob: unexpected status code");
        }
    }

}
