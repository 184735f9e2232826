/*
 * Turns a picture upload request into a multipart POST and the server's JSON reply into the
 * picture's uuid. buildRequest reads the picture from its URI, appends the form and question ids
 * and targets the upload_picture action; handleResponse checks the status before parsing.
 */
package org.valrivik.plugin.survey.android.io;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.valrivik.platform.android.io.RawMethodCall;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.utils.FileUtils;

/**
 * Multipart POST of a picture (action=upload_picture); the server answers the uuid that stands for it in the answers.
 */
public class UploadPictureCall extends RawMethodCall<UploadPictureRequest, UploadPictureResponse> {

    public UploadPictureCall(Context host, UploadPictureRequest request) {
        super(host, request);
    }

    @Override
    public Request buildRequest() {
        Uri uri = Uri.parse(getRequest().getUri());
        MultipartBody.Builder builder = null;
        // A content URI needs the Context to be read, a file URI only its path; any other scheme,
        // such as http, leaves builder null.
        if ("content".equals(uri.getScheme())) {
            builder = FileUtils.createBodyFromContent(getContext(), uri);
        } else if ("file".equals(uri.getScheme())) {
            builder = FileUtils.createBodyFromFile(uri.getPath());
        }
        // Returns null instead of throwing when no body could be made, whether from an unsupported
        // scheme or from FileUtils returning null.
        if (builder == null) {
            return null;
        }
        MultipartBody body = builder
                .addFormDataPart("form_id", getRequest().getFormId())
                .addFormDataPart("question_id", getRequest().getQuestionId())
                .build();
        // The action parameter is added through a new builder from DUMMY_URL, so the shared
        // constant itself is left unchanged.
        return new Request.Builder()
                .url(ValriVikHttpClient.DUMMY_URL.newBuilder().addQueryParameter("action", "upload_picture").build())
                .post(body)
                .build();
    }

    @Override
    public UploadPictureResponse handleResponse(Response response) throws IOException {
        // Any non-2xx status, such as 404, becomes an IOException naming the code, before the body
        // is read.
        if (!response.isSuccessful()) {
            throw new IOException("Failed to upload picture: unexpected status code " + response.code());
        }
        try {
            // Expects a JSON object with a string uuid; malformed JSON or a missing uuid raises
            // JSONException, rethrown as IOException.
            return new UploadPictureResponse(new JSONObject(response.body().string()).getString("uuid"));
        } catch (JSONException e) {
            throw new IOException("Failed to parse JSON", e);
        }
    }
}
