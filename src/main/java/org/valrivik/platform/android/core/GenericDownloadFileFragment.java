/*
 * Downloads the file named by a platform URI argument with a raw GET call while showing the
 * progress layout, then opens it with another app and closes with RESULT_OK. The body is written
 * into a downloads folder of the cache directory, under a name taken from the response headers or
 * else the URL. The progress, cancel-on-unsubscribe and data subscriptions sit in one
 * CompositeSubscription, which the cancel button, each retry and onDestroyView clear. A URI that
 * does not parse closes the screen with RESULT_CANCELED.
 */
package org.valrivik.platform.android.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.io.RawMethodCall;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.platform.android.utils.FileUtils;
import org.valrivik.platform.android.utils.ObservableInterfaceGlue;
import org.valrivik.platform.android.utils.PlatformUri;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.platform.android.utils.TrackingProgressOption;

import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Downloads the file of a platform URI `.../[plugin/[variant/]]fileOverRaw?<raw call params>` into the cache's
 * downloads directory with a progress bar, then opens it with another app and closes.
 */
public class GenericDownloadFileFragment extends ValriVikFragment {
    public static final String ARG_URI_KEY = "ARG_URI_KEY";
    /** Appended to the package name: the authority of the FileProvider that shares the downloads directory. */
    public static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".platform.fileprovider";
    private static final String DOWNLOADS_DIR = "downloads";
    /**
     * Matches the extended filename*=charset'language'value form; group 1 is the value still
     * percent-encoded, e.g. "filename*=UTF-8''report%20v2.pdf" gives "report%20v2.pdf".
     */
    private static final Pattern FILENAME_STAR = Pattern.compile("filename\\*\\s*=\\s*[^']*'[^']*'([^;]+)", Pattern.CASE_INSENSITIVE);
    /**
     * Group 2 is the inside of a quoted name and group 1 the whole value up to ';', e.g.
     * filename="a b.pdf" gives group 2 "a b.pdf".
     */
    private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*(\"([^\"]*)\"|[^;]+)", Pattern.CASE_INSENSITIVE);

    /**
     * Holds every subscription of the current download, so one clear stops all of it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk_2_operation_in_progress, container, false);
        ((TextView) view.findViewById(R.id.sdk_2_operation_name)).setText(R.string.sdk_one_moment_please);
        progressBar = view.findViewById(R.id.sdk_2_operation_progress);
        view.findViewById(R.id.sdk_2_operation_cancel).setOnClickListener(v -> {
            // Clearing unsubscribes all of them, including the cancelOnUnsubscribe one, before the
            // screen closes with RESULT_CANCELED.
            subscriptions.clear();
            sendResultAndFinish(Activity.RESULT_CANCELED, null);
        });

        PlatformUri platformUri = PlatformUri.parse(requireArguments().getParcelable(ARG_URI_KEY));
        if (platformUri == null) {
            // The view is still returned after the screen has been asked to finish.
            Timber.e("Bad fileOverRaw uri: %s", (Uri) requireArguments().getParcelable(ARG_URI_KEY));
            sendResultAndFinish(Activity.RESULT_CANCELED, null);
        } else {
            download(platformUri);
        }
        return view;
    }

    private void download(PlatformUri platformUri) {
        // A retry starts from an empty set, so the failed attempt's subscriptions are not kept.
        subscriptions.clear();
        progressBar.setIndeterminate(true);
        // The raw call is routed with the plugin and variant parsed from the URI.
        ThriftRequestInfo info = new ThriftRequestInfo() {
            @Override
            public String pluginId() {
                return platformUri.pluginId;
            }

            @Override
            public String variant() {
                return platformUri.variant;
            }
        };
        ObservableRawCall<File> call = new ObservableRawCall<>(requireContext(), info, new RawMethodCall<HttpUrl, File>(requireContext(), platformUri.params) {
            @Override
            public Request buildRequest() {
                return new Request.Builder().url(getRequest()).get().build();
            }

            @Override
            public File handleResponse(Response response) throws IOException {
                try {
                    // A non-2xx status becomes an IOException, which reaches the observer's error
                    // path instead of saving an error page as the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("Download failed with HTTP " + response.code());
                    }
                    // mkdirs creates the downloads folder on first use.
                    File dir = new File(((GlobalContext) getContext().getApplicationContext()).getExternalCacheDirIfPossible(), DOWNLOADS_DIR);
                    dir.mkdirs();
                    // A file of the same name from an earlier download is overwritten.
                    File file = new File(dir, fileName(response));
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        // The sink is closed in the inner finally and the response in the outer
                        // one, whether the copy succeeds or fails.
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                    }
                    return file;
                } finally {
                    response.close();
                }
            }
        });
        // indeterminate until the first bytes come (and stays so without a Content-Length)
        ObservableInterfaceGlue<Integer> progressGlue = ObservableRawCall.getGlueFor(progressBar);
        // Only values above zero are passed on to the progress bar's glue.
        subscriptions.add(call.subscribeToWorkingProgressChange(new ObservableInterfaceGlue<>(progress -> {
            if (progress > 0) {
                progressGlue.onNext(progress);
            }
        }), TrackingProgressOption.TRACKING_DOWNLOAD));
        subscriptions.add(call.cancelOnUnsubscribe());
        subscriptions.add(call.subscribeToData(new RequestObserver<File>() {
            @Override
            public void onEmit(File file) {
                // The file is shared through the FileProvider whose authority is the package name
                // plus FILE_PROVIDER_AUTHORITY_SUFFIX.
                FileUtils.openFile(requireActivity(), file, FILE_PROVIDER_AUTHORITY_SUFFIX);
                // Closes with RESULT_OK and an empty Intent as data.
                sendResultAndFinish(Activity.RESULT_OK, new Intent());
            }

            @Override
            public void onErrorRetry() {
                download(platformUri);
            }
        }));
    }

    /**
     * @return the file name of the Content-Disposition header, else one guessed from the URL and the content type
     */
    private static String fileName(Response response) {
        String name = null;
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher star = FILENAME_STAR.matcher(disposition);
            Matcher plain = FILENAME.matcher(disposition);
            // filename* wins when both forms are present; '+' is escaped to %2B first, so decoding
            // keeps it as a literal plus.
            if (star.find()) {
                name = StringUtils.decodeUrl(star.group(1).trim().replace("+", "%2B"));
            } else if (plain.find()) {
                // A quoted name is taken as is, an unquoted one trimmed.
                name = plain.group(2) != null ? plain.group(2) : plain.group(1).trim();
            }
        }
        // Taken when there is no header, no match or an empty name.
        if (StringUtils.treatEmptyAsNull(name) == null) {
            // The content type is passed without its parameters, e.g. "text/csv; charset=utf-8"
            // becomes "text/csv".
            String contentType = response.header("Content-Type");
            name = URLUtil.guessFileName(response.request().url().toString(), null,
                    contentType == null ? null : contentType.split(";")[0].trim());
        }
        name = StringUtils.sanitizeFilename(name.trim());
        // After sanitizing, an empty name, "." or ".." becomes "download", so the file can never
        // be the folder itself or its parent.
        return name.isEmpty() || name.equals(".") || name.equals("..") ? "download" : name;
    }

    @Override
    public void onDestroyView() {
        // Clearing here stops callbacks from touching the progress bar once the view is gone.
        subscriptions.clear();
        super.onDestroyView();
    }
}
