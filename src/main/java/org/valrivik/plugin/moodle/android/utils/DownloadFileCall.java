/*
 * Builds a GET request to the client's `DUMMY_URL` with the file's url as a query parameter, then
 * writes a successful body to a local path derived from the file and its course id.
 */
package org.valrivik.plugin.moodle.android.utils;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.javatuples.Pair;
import org.valrivik.platform.android.io.RawMethodCall;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.utils.IOUtils;
import org.valrivik.plugin.moodle.android.MoodleMainWorker;
import org.valrivik.plugin.moodle.thrift.MoodleFile2;

/** Downloads a Moodle file (with the id of its course) into the downloaded files; gives its local path. */
public class DownloadFileCall extends RawMethodCall<Pair<MoodleFile2, String>, String> {

    public DownloadFileCall(Context context, Pair<MoodleFile2, String> fileAndCourseId) {
        super(context, fileAndCourseId);
    }

    @Override
    public Request buildRequest() {
        // `addQueryParameter` encodes the file's url, so it can carry its own query string safely
        // as one parameter value.
        HttpUrl url = ValriVikHttpClient.DUMMY_URL.newBuilder()
                .addQueryParameter("action", "download_file")
                .addQueryParameter("file_path", getRequest().getValue0().url)
                .build();
        return new Request.Builder().url(url).build();
    }

    @Override
    public String handleResponse(Response response) throws IOException {
        // The `finally` closes the response on every path, including the non-success throw and a
        // failed write.
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Failed to download the file: HTTP " + response.code());
            }
            // `getValue0()` is the file and `getValue1()` the course id; the same path is returned
            // to the caller.
            String path = MoodleMainWorker.getLocalPath(getContext(), getRequest().getValue0(), getRequest().getValue1(), true);
            IOUtils.safeWriteToFile(path, response.body().byteStream());
            return path;
        } finally {
            response.close();
        }
    }
}
