/*
 * Uploads an attachment for a message as a multipart POST and reads back the id the server assigns
 * to it. buildRequest picks a body builder by URI scheme, adds the action and message id form
 * fields, and posts to the client's base URL. handleResponse parses the JSON reply into an
 * UploadFileResponse marked OK. A bad status and unreadable JSON both surface as an IOException.
 */
package org.valrivik.plugin.communication.android.io;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.io.RawMethodCall;
import org.valrivik.platform.android.utils.FileUtils;
import org.valrivik.plugin.communication.thrift.CommStatusCode;

import timber.log.Timber;

public class UploadFileCall extends RawMethodCall<UploadFileRequest, UploadFileResponse> {

    public UploadFileCall(Context host, UploadFileRequest request) {
        super(host, request);
    }

    @Override
    public Request buildRequest() {
        Uri uri = getRequest().getUri();
        MultipartBody.Builder builder = null;

        // Content URIs go through FileUtils together with the context. File URIs are logged at
        // error level but are still read from their path.
        if ("content".equals(uri.getScheme())) {
            builder = FileUtils.createBodyFromContent(getContext(), uri);
        } else if ("file".equals(uri.getScheme())) {
            Timber.e("We are not supposed to get a file:// uri in communication :-/");
            builder = FileUtils.createBodyFromFile(uri.getPath());
        }

        // A null scheme, any other scheme, or a helper that returns null leaves builder null, and
        // then null is returned instead of a request.
        if (builder == null) {
            return null;
        }

        MultipartBody body = builder
                .addFormDataPart("action", "upload_attachment")
                .addFormDataPart("message_id", getRequest().getMessageId())
                .build();

        return new Request.Builder()
                .url(ValriVikHttpClient.DUMMY_URL)
                .post(body)
                .build();
    }

    @Override
    public UploadFileResponse handleResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                JSONObject object = new JSONObject(response.body().string());
                return new UploadFileResponse(CommStatusCode.OK, object.getString("attachment_id"));
            } catch (JSONException e) {
                throw new IOException("Failed to parse JSON", e);
            }
        } else {
            throw new IOException("Failed to upload file: unexpected status code");
        }
    }
}
